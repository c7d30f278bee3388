/*
 * Shows the "me" screen, where two text views each open a web page in WebActivity: one shows the
 * privacy policy and the other the user agreement. Both listeners build the page address from the
 * same fixed host. They pass the app's display name as a query parameter, so the page can name the
 * app.
 */
package cn.zenlavel.carwidget.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.base.BaseFragment;
import cn.zenlavel.carwidget.util.WebActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import util.ClickUtils;

public final class MeFragment extends BaseFragment {
  @Override
  public int onInflaterViewId() {
    return R.layout.fragment_me;
  }

  @Override
  public void onBindView(View view) {
    // The views are looked up through getView(), which is expected to be non-null by the time
    // onBindView runs.
    TextView textView = (TextView)getView().findViewById(R.id.privacyTv);
    ClickUtils.onClick(textView, new PrivacyClickListener());
    textView = (TextView)getView().findViewById(R.id.agreementTv);
    ClickUtils.onClick(textView, new AgreementClickListener());
  }

  private final class PrivacyClickListener extends Lambda implements Function1 {
    PrivacyClickListener() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      // The activity is passed as the context from which WebActivity is started.
      WebActivity.launch(MeFragment.this.getActivity(),
          "https://www.app-docs.example/zuji/privacy.html?app_name=汽车小组件");
      return Unit.INSTANCE;
    }
  }

  private final class AgreementClickListener extends Lambda implements Function1 {
    AgreementClickListener() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      WebActivity.launch(MeFragment.this.getActivity(),
          "https://www.app-docs.example/zuji/agreement.html?app_name=汽车小组件");
      return Unit.INSTANCE;
    }
  }

}
