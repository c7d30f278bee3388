/*
 * One-shot foreground service that fetches a text through ApiViewModel.getJitang, stores it under
 * "ji_tang" in the "carWidget" store, broadcasts a widget-update action and stops itself. The stop
 * runs whether or not the response succeeded, so each start performs one fetch.
 */
package cn.zenlavel.carwidget.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.appcompat.widget.ResponseUtils;

import app.oil.api.ApiViewModel;

import checks.CarUtils;

import cn.zenlavel.carwidget.model.BaseResp;

import com.tencent.mmkv.MMKV;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import helper.NotificationHelper;

public final class JitangService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground state with notification id 3 is entered before the request starts and is
        // dropped in onDestroy.
        startForeground(3, NotificationHelper.buildNotification(this));
        new ApiViewModel().getJitang(new Function1() {
            @Override
            public Object invoke(Object o) {
                BaseResp it = (BaseResp) o;
                CarUtils.checkNotNullParameter(it, "it");
                if (ResponseUtils.isSuccess(it)) {
                    Object data = it.getData();
                    // A successful response must carry non-null String data; null throws here, and
                    // a non-String value fails the cast.
                    CarUtils.checkNotNull(data);
                    String jitang = (String) data;
                    MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
                    if (mmkv != null) {
                        mmkv.encode("ji_tang", jitang);
                    }

                    Intent intent2 = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                    // 发送广播
                    sendBroadcast(intent2);
                }
                stopService(new Intent(JitangService.this, JitangService.class));
                return Unit.INSTANCE;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}
