/*
 * A fuel-price card that reads only the JSON saved under "oil_data" in the "carWidget" MMKV store,
 * which HomeFragment writes after each successful fetch. The constructor inflates the layout and
 * calls setData, so saved prices appear at once. Calling setData again redraws the card from the
 * store.
 */
package cn.zenlavel.carwidget.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.model.OilModel;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class OilView extends LinearLayout {
  public Map<Integer, View> viewCache;
  {
    this.viewCache = new LinkedHashMap<>();
  }

  public final void setData(Context cxt) {
    String key = "oil_data";
    String defaultValue = "";
    MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
    String json = null;
    if (mmkv != null) {
      json = mmkv.decodeString(key, defaultValue);
    }

    Objects.requireNonNull(json);
    // An empty string means no prices have been saved yet, so the views keep their layout text.
    if (!TextUtils.isEmpty(json)) {
      // Four grades go into tv_oil, one per line; a 92 price of 7.5 shows as "92号：7.5元".
      OilModel model = new Gson().fromJson(json, OilModel.class);
      ((TextView)this.findCachedView(R.id.tv_oil)).setText("92号：" + model.getOil92h() + "元\n" + "95号：" + model.getOil95h() + "元\n" + "98号：" + model.getOil98h() + "元\n" + "0号：  " + model.getOil0h() + '元');
      ((TextView)this.findCachedView(R.id.tv_city)).setText(model.getCity());
      ((TextView)this.findCachedView(R.id.tv_date)).setText(model.getDate());
    }

  }

  public OilView(Context cxt, AttributeSet attrs) {
    super(cxt, attrs);
    LayoutInflater.from(cxt).inflate(R.layout.oil_app_widget, this);
    this.setData(cxt);
  }

  // Finds a child view once and caches it by id
  public View findCachedView(int id) {
    Map<Integer, View> cache = this.viewCache;
    View view = cache.get(id);
    if (view == null) {
      View found = this.findViewById(id);
      view = found;
      // A missing id returns null and is not cached, so a later call searches again.
      if (found == null) {
        return null;
      }

      cache.put(id, view);
    }

    return view;
  }

}
