/*
 * Foreground service that captures the current battery level once and stores it as a string under
 * "car_electricity" in the "carWidget" store. It then broadcasts a widget-update action and stops
 * itself. Registering for the sticky battery broadcast in onCreate delivers the latest status
 * right away, and onDestroy unregisters the receiver.
 */
package cn.zenlavel.carwidget.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.appcompat.widget.ResponseUtils;

import checks.CarUtils;

import com.tencent.mmkv.MMKV;

import helper.NotificationHelper;

public final class ElectricityService extends Service {
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and a null intent compares as a null action.
            if (CarUtils.areEqual("android.intent.action.BATTERY_CHANGED", intent == null ? null : intent.getAction())) {
                // Falls back to 100 when the intent carries no level extra.
                int level = intent.getIntExtra("level", 100);

                ResponseUtils.log("---电量：", String.valueOf(level));
                String electricity = String.valueOf(level);
                MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
                if (mmkv != null) {
                    mmkv.encode("car_electricity", electricity);
                }

                Intent intent2 = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                // 发送广播
                sendBroadcast(intent2);

                // Stopping here makes the service one-shot; onDestroy then removes this receiver,
                // so no further battery changes are handled.
                if (context != null) {
                    context.stopService(new Intent(context, ElectricityService.class));
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        Notification notification = NotificationHelper.buildNotification(this);
        // Promotes the service to the foreground with notification id 1 before any battery update
        // arrives.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        unregisterReceiver(batteryReceiver);
    }

}
