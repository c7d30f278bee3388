/*
 * Prepares process-wide state at startup: MMKV is initialized, the application instance is
 * published through AppHolder, and initConfig then runs. initConfig reads the privacy-consent flag
 * from the "carWidget" store. Only when that flag is true does it record the distribution channel
 * and version name in AppInfo and install the default refresh header and footer for
 * SmartRefreshLayout.
 */
package cn.zenlavel.carwidget.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import checks.CarUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import info.AppInfo;

import startup.AppHolder;
import startup.FooterCreator;
import startup.RefreshHeaderCreator;

public final class App extends Application {

    public static final int DEFAULT_CODE = 0;

    // Only runs once the user has agreed to the privacy policy.
    public final void initConfig() {
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        Boolean agreed;
        if (mmkv == null) {
            agreed = null;
        } else {
            // A missing key reads as false, so the rest of initConfig is skipped until consent has
            // been stored.
            agreed = mmkv.decodeBool("is_agree_privacy", false);
        }
        // Throws when the store could not be opened and agreed stayed null.
        CarUtils.checkNotNull(agreed);
        if (agreed) {
            String channel = "huawei";
            String versionName = "";
            // Falls back to the manifest meta-data when no fixed channel is set.
            if (TextUtils.isEmpty(channel)) {
                try {
                    // Without GET_META_DATA, metaData is not filled in.
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    channel = String.valueOf(applicationInfo.metaData.getString("UMENG_CHANNEL"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    channel = "";
                }
            }
            AppInfo.channel = channel;
            try {
                // If the lookup fails, the error is logged and the version stays the empty string.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                Log.e("VersionInfo", "Exception", e);
            }
            CarUtils.checkNotNull(versionName);
            AppInfo.versionName = versionName;
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator.INSTANCE);
            SmartRefreshLayout.setDefaultRefreshFooterCreator(FooterCreator.INSTANCE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initConfig, which opens an MMKV store.
        MMKV.initialize(this);
        AppHolder.application = this;
        initConfig();
    }

}
