/*
 * Builds the low-importance foreground notification on the car_widget channel, titled with the app
 * name.
 */
package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import cn.zenlavel.carwidget.R;

/**
 * The notification that the services show while they run in the foreground.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "car_widget";

    public static Notification buildNotification(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is registered on every build; re-registering an existing channel ID does not
        // add a second one. IMPORTANCE_LOW shows it without sound, and NotificationChannel and
        // this Builder need API 26 or higher.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在更新小组件")
                .build();
    }
}
