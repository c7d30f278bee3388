/*
 * Builds the home screen from three parts: a car card, an oil-price card and a line of text. Each
 * part is first drawn from values saved in the "carWidget" MMKV store, then refreshed. onBindView
 * fills the car card and the saved text, then asks ApiViewModel for new text. onResume asks for
 * prices for the saved city, so prices reload each time the fragment resumes. Both network
 * callbacks write their result back to the same store before redrawing. Tapping either card opens
 * another screen through one shared launcher, and its result handler redraws the car card.
 */
package cn.zenlavel.carwidget.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.ResponseUtils;
import androidx.fragment.app.FragmentActivity;

import app.oil.api.ApiViewModel;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.base.BaseFragment;
import cn.zenlavel.carwidget.model.BaseResp;
import cn.zenlavel.carwidget.ui.activity.EditActivity;
import cn.zenlavel.carwidget.ui.activity.OilActivity;
import cn.zenlavel.carwidget.ui.view.CarView;
import cn.zenlavel.carwidget.ui.view.OilView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import util.ClickUtils;

public final class HomeFragment extends BaseFragment {
  /**
   * Registered in an instance initializer, so registration happens while the fragment is
   * constructed, which registerForActivityResult requires. OilActivity and EditActivity both
   * return through it, so the same RESULT_OK check decides the reload for either screen.
   */
  private final ActivityResultLauncher<Intent> startActivity;
  /**
   * Created with new, so each fragment instance has its own ApiViewModel.
   */
  private final ApiViewModel apiViewModel;
  {
    startActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onStartActivityResult(this, result));
    apiViewModel = new ApiViewModel();
  }

  @Override
  public int onInflaterViewId() {
    return R.layout.fragment_home;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including the return from OilActivity, so a city saved under
    // "oil_city" while paused is used for the next fetch.
    setOilData();
  }

  @Override
  public void onBindView(View view) {
    setCarData();
    OilView oilView = (OilView)getView().findViewById(R.id.oilView);
    ClickUtils.onClick(oilView, new OilClickListener());
    TextView textView = (TextView)getView().findViewById(R.id.jitangTv);
    String key = "ji_tang";
    String defaultText = "我能想到最浪漫的事，就是和你一起吃吃吃，然后你付钱。";
    // This store id and mode are the same for every read and write in this fragment and in
    // OilView, so they all see one set of keys.
    MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
    String text = null;
    // If the store cannot be opened, text stays null and the requireNonNull check below throws;
    // the default text applies only when the store opened but has no "ji_tang" entry.
    if (mmkv != null) {
      text = mmkv.decodeString(key, defaultText);
    }
    Objects.requireNonNull(text);
    textView.setText(text);
    // The text set above is the saved one; JitangCallback replaces it only if the fetch succeeds.
    apiViewModel.getJitang(new JitangCallback());
  }

  private final void setCarData() {
    CarView carView = (CarView)getView().findViewById(R.id.carView);
    FragmentActivity activity = requireActivity();
    // CarView reads its own values from CarStore; the activity is passed as the context it uses to
    // load the photo.
    carView.setData(activity);
    ClickUtils.onClick(carView, new EditClickListener());
  }

  private final void setOilData() {
    String key = "oil_city";
    String defaultCity = "广东";
    MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
    String city = null;
    if (mmkv != null) {
      city = mmkv.decodeString(key, defaultCity);
    }
    Objects.requireNonNull(city);
    // With no saved city, prices are fetched for the default region set above.
    apiViewModel.getOilForCity(city, new OilCallback());
  }

  // Reloads the car card when the edit screen returns RESULT_OK
  private static final void onStartActivityResult(HomeFragment fragment, ActivityResult result) {
    // Any other result code, such as a cancelled edit, leaves the car card as it was.
    if (result.getResultCode() == Activity.RESULT_OK) {
      fragment.setCarData();
    }
  }

  private final class OilClickListener extends Lambda implements Function1 {
    OilClickListener() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      // The options bundle is null, so the activity starts with default launch options.
      HomeFragment.this.startActivity.launch(new Intent(HomeFragment.this.getActivity(), OilActivity.class), null);
      return Unit.INSTANCE;
    }
  }

  private final class EditClickListener extends Lambda implements Function1 {
    EditClickListener() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      HomeFragment.this.startActivity.launch(new Intent(HomeFragment.this.getActivity(), EditActivity.class), null);
      return Unit.INSTANCE;
    }
  }

  // Caches the fetched text, then shows the stored value
  private final class JitangCallback extends Lambda implements Function1 {
    JitangCallback() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      BaseResp resp = (BaseResp) o;
      // Nothing is cached or shown unless ResponseUtils.isSuccess accepts the response.
      if (ResponseUtils.isSuccess(resp)) {
        Object data = resp.getData();
        // A successful response must carry non-null data that is a String; anything else fails
        // here or at the cast below.
        Objects.requireNonNull(data);
        String jitang = (String) data;
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        if (mmkv != null) {
          mmkv.encode("ji_tang", jitang);
        }
        // The text stays cached, but is shown only while the fragment still has its view.
        if (HomeFragment.this.getView() == null) {
          return Unit.INSTANCE;
        }
        TextView textView = (TextView) HomeFragment.this.getView().findViewById(R.id.jitangTv);
        // The text is read back from the store instead of using jitang directly, so the screen
        // shows exactly what was saved.
        MMKV store = MMKV.mmkvWithID("carWidget", 2);
        String text = null;
        if (store != null) {
          text = store.decodeString("ji_tang", "我能想到最浪漫的事，就是和你一起吃吃吃，然后你付钱。");
        }
        Objects.requireNonNull(text);
        textView.setText(text);
      }
      return Unit.INSTANCE;
    }
  }

  // Caches the oil prices as JSON and refreshes the oil card
  private final class OilCallback extends Lambda implements Function1 {
    OilCallback() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      BaseResp resp = (BaseResp) o;
      if (ResponseUtils.isSuccess(resp)) {
        // The whole data object is serialized with Gson, and OilView parses this JSON back as
        // OilModel, so the two shapes must match.
        String json = new Gson().toJson(resp.getData());
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        if (mmkv != null) {
          mmkv.encode("oil_data", json);
        }
        // The prices stay cached, but the card is refreshed only while the fragment has its view.
        if (HomeFragment.this.getView() == null) {
          return Unit.INSTANCE;
        }
        OilView oilView = (OilView) HomeFragment.this.getView().findViewById(R.id.oilView);
        FragmentActivity activity = HomeFragment.this.requireActivity();
        // OilView reads "oil_data" from the store itself, so the encode above must happen before
        // this call.
        oilView.setData(activity);
      }
      return Unit.INSTANCE;
    }
  }

}
