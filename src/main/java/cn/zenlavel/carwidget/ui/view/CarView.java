/*
 * A car status card that fills its text views from CarStore, using a default value for every key
 * that has no saved value. The constructor inflates the layout and calls setData at once, so the
 * card is filled as soon as it is built. HomeFragment calls setData again to refresh it after an
 * edit. An optional photo is loaded from a saved file path and set through a callback.
 */
package cn.zenlavel.carwidget.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenlavel.carwidget.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import helper.CarStore;

import util.ClickUtils;

public final class CarView extends LinearLayout {
  /**
   * Keyed by view id; an entry is added on the first successful lookup and is never removed.
   */
  public Map<Integer, View> viewCache;
  {
    this.viewCache = new LinkedHashMap<>();
  }

  public final void setData(Context cxt) {
    TextView textView = (TextView)this.findCachedView(R.id.updateTimeTv);
    // The time is the clock time of this call, in 24-hour form: a refresh at 2:05 pm shows "14:05"
    // before the lock label.
    String time = (new SimpleDateFormat("HH:mm")).format(new Date());
    textView.setText(time + " 已锁车");
    textView = (TextView)this.findCachedView(R.id.carNameTv);
    CarStore store = CarStore.INSTANCE;
    textView.setText(store.get("car_name", "本田思域"));
    textView = (TextView)this.findCachedView(R.id.carKilometerTv);
    // With no saved mileage this shows "468KM".
    textView.setText(store.get("car_mileage", "468") + "KM");
    textView = (TextView)this.findCachedView(R.id.carElectricityTv);
    StringBuilder builder = new StringBuilder();
    builder.append("/ ");
    // With the default value this builds "/ 96%".
    builder.append(store.get("car_electricity", "96")).append('%');
    textView.setText(builder.toString());
    textView = (TextView)this.findCachedView(R.id.carTotalMileageTv);
    builder = new StringBuilder();
    builder.append("总里程：");
    builder.append(store.get("car_all_mileage", "31540")).append("KM");
    textView.setText(builder.toString());
    textView = (TextView)this.findCachedView(R.id.carLocationTv);
    textView.setText("位置：" + store.get("car_location", "广州市天河区"));
    textView = (TextView)this.findCachedView(R.id.bottomContentTv);
    textView.setText(store.get("car_content", "因为“思”念，所以“域”见"));
    // An empty path means no photo was saved, so the image view keeps whatever the layout gives
    // it.
    if (!"".equals(store.get("car_photo", ""))) {
      ClickUtils.loadBitmap(cxt, new File(store.get("car_photo", "")), new PhotoCallback());
    }

  }

  public CarView(Context cxt, AttributeSet attrs) {
    super(cxt, attrs);
    // Inflating with this view as the root attaches the layout's views as children, so
    // findViewById and findCachedView can reach them.
    LayoutInflater.from(cxt).inflate(R.layout.small_app_widget, this);
    this.setData(cxt);
  }

  // Finds a child view once and caches it by id
  public View findCachedView(int id) {
    Map<Integer, View> cache = this.viewCache;
    View view = cache.get(id);
    if (view == null) {
      View found = this.findViewById(id);
      view = found;
      // A missing id returns null and is not cached, so the next call for that id searches again.
      if (found == null) {
        return null;
      }

      cache.put(id, view);
    }

    return view;
  }

  private final class PhotoCallback extends Lambda implements Function1 {
    PhotoCallback() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      // The loaded bitmap is placed in the photo view once loadBitmap delivers it.
      Bitmap bitmap = (Bitmap) o;
      ((ImageView) CarView.this.findCachedView(R.id.carPhoto)).setImageBitmap(bitmap);
      return Unit.INSTANCE;
    }
  }

}
