/*
 * Opens the shared carWidget store and checks the stored privacy consent. With consent the tabs
 * appear at once; without it the privacy dialog is shown and its callback builds the tabs.
 * Choosing a tab swaps a new fragment into the container and marks only that tab selected.
 */
package cn.zenlavel.carwidget.ui.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import base.BaseActivity;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.ui.dialog.PrivacyAgreementDialog;
import cn.zenlavel.carwidget.ui.fragment.HomeFragment;
import cn.zenlavel.carwidget.ui.fragment.MeFragment;

import com.tencent.mmkv.MMKV;

import kotlin.Unit;

import util.ClickUtils;

/**
 * The start: asks for consent to the privacy policy until it is given, then shows the Home and Me tabs.
 */
public final class MainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBindView(View view) {
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        // A store that cannot be opened counts as no consent.
        if (mmkv != null && mmkv.decodeBool("is_agree_privacy", false)) {
            showTabs();
        } else {
            new PrivacyAgreementDialog(this, this, () -> {
                showTabs();
                return Unit.INSTANCE;
            }).show();
        }
    }

    private void showTabs() {
        View homeTab = findViewById(R.id.homeTab);
        View meTab = findViewById(R.id.meTab);
        // Each click builds a fresh fragment, so a tab's state is not kept across switches.
        ClickUtils.onClick(homeTab, v -> selectTab(new HomeFragment(), homeTab, meTab));
        ClickUtils.onClick(meTab, v -> selectTab(new MeFragment(), meTab, homeTab));
        selectTab(new HomeFragment(), homeTab, meTab);
    }

    /**
     * Returns Unit so that it can serve as the body of the click lambdas.
     */
    private Unit selectTab(Fragment fragment, View selected, View other) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        selected.setSelected(true);
        other.setSelected(false);
        return Unit.INSTANCE;
    }
}
