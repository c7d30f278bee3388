/*
 * Builds the small widget's RemoteViews in one pass. It sets a lock time from the clock, the car
 * fields from CarStore with fallbacks when they are unset, the stored photo if it decodes, and a
 * tap that opens MainActivity.
 */
package factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.ui.activity.MainActivity;
import helper.CarStore;
import kotlin.Unit;
import util.ClickUtils;

/**
 * The car widget's views: the car card's fields as CarView shows them, with the same keys and defaults.
 */
public final class SmallRemoteViewsFactory {

    public static RemoteViews buildRemoteViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_app_widget);
        CarStore store = CarStore.INSTANCE;
        // Shows the 24-hour time of this call, e.g. 14:05 gives "14:05 已锁车".
        views.setTextViewText(R.id.updateTimeTv, new SimpleDateFormat("HH:mm").format(new Date()) + " 已锁车");
        views.setTextViewText(R.id.carNameTv, store.get("car_name", "本田思域"));
        // Unset mileage shows "468KM"; units are appended to whatever is stored.
        views.setTextViewText(R.id.carKilometerTv, store.get("car_mileage", "468") + "KM");
        views.setTextViewText(R.id.carElectricityTv, "/ " + store.get("car_electricity", "96") + "%");
        views.setTextViewText(R.id.carTotalMileageTv, "总里程：" + store.get("car_all_mileage", "31540") + "KM");
        views.setTextViewText(R.id.carLocationTv, "位置：" + store.get("car_location", "广州市天河区"));
        views.setTextViewText(R.id.bottomContentTv, store.get("car_content", "因为“思”念，所以“域”见"));
        String photo = store.get("car_photo", "");
        // The photo is decoded now, on this thread, and its bitmap is set before return; an unset
        // or undecodable photo sets no bitmap.
        if (!"".equals(photo)) {
            ClickUtils.loadBitmap(context, new File(photo), bitmap -> {
                views.setImageViewBitmap(R.id.carPhoto, bitmap);
                return Unit.INSTANCE;
            });
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Uses request code 1 with FLAG_IMMUTABLE, since newer Android versions require a
        // PendingIntent to state its mutability.
        views.setOnClickPendingIntent(R.id.itemLayout,
                PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE));
        return views;
    }
}
