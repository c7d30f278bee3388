/*
 * Template fragment that drives subclass hooks from the lifecycle: onLayoutBefore in onCreate,
 * inflation of the layout id from onInflaterViewId in onCreateView, onBindView once the view
 * exists, and setData on the first resume only. It also offers a blocking loading popup that
 * showLoading opens and hideLoading dismisses.
 */
package cn.zenlavel.carwidget.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import checks.CarUtils;

import com.lxj.xpopup.impl.LoadingPopupView;

import popupsettings.PopupConfig;

public class BaseFragment extends Fragment {

    /**
     * Cleared after the first onResume, so setData runs once per fragment instance and not on
     * later resumes.
     */
    private boolean isFirstLoad = true;
    private LoadingPopupView loadingPopup;

    public void setData() {
    }

    public final void showLoading() {
        FragmentActivity context = getActivity();

        PopupConfig popupConfig = new PopupConfig();
        // Back presses and outside touches cannot close the popup; only hideLoading does.
        popupConfig.dismissOnBackPressed = false;
        popupConfig.dismissOnTouchOutside = false;

        String title = "加载中";
        LoadingPopupView bindLayout = new LoadingPopupView(context, 0);
        bindLayout.title = title;
        bindLayout.applyTitle();
        bindLayout.popupConfig = popupConfig;

        bindLayout.show();
        // Each call replaces the stored reference, so hideLoading dismisses only the latest popup.
        loadingPopup = bindLayout;
    }

    public final void hideLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    public void onLayoutBefore() {
    }

    public void onBindView(View view) {
        CarUtils.checkNotNullParameter(view, "view");
    }

    /**
     * Subclasses must override this, because 0 is not a valid layout resource.
     */
    public int onInflaterViewId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLayoutBefore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CarUtils.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(onInflaterViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CarUtils.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        onBindView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            setData();
            isFirstLoad = false;
        }
    }

}
