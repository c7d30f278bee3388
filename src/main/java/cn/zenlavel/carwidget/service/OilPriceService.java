/*
 * One-shot foreground service that reads the chosen city from "oil_city", requests that city's oil
 * prices, saves the response data as JSON under "oil_data" and broadcasts a widget-update action.
 * It stops itself after any response, successful or not, and leaves the foreground state in
 * onDestroy.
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

import com.google.gson.Gson;

public final class OilPriceService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(3, NotificationHelper.buildNotification(this));
        ApiViewModel apiViewModel = new ApiViewModel();
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        String city;
        if (mmkv == null) {
            city = null;
        } else {
            // Without a stored city, the default province string is used.
            city = mmkv.decodeString("oil_city", "广东");
        }
        // Throws when the store could not be opened, before any request is made.
        CarUtils.checkNotNull(city);
        apiViewModel.getOilForCity(city, new Function1() {
            @Override
            public Object invoke(Object o) {
                BaseResp it = (BaseResp) o;
                CarUtils.checkNotNullParameter(it, "it");
                if (ResponseUtils.isSuccess(it)) {
                    Gson gson = new Gson();
                    // Gson turns the data object into one JSON string, since the store entry holds
                    // text.
                    String json = gson.toJson(it.getData());
                    MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
                    if (mmkv != null) {
                        mmkv.encode("oil_data", json);
                    }

                    Intent intent2 = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                    // 发送广播
                    sendBroadcast(intent2);
                }
                // Stopping in the callback keeps the service alive until the response arrives.
                stopService(new Intent(OilPriceService.this, OilPriceService.class));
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
