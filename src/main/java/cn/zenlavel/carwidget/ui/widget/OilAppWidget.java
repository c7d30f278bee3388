/*
 * Draws a home screen widget with fuel prices, city and date taken from a JSON record stored under
 * "oil_data" in the multi-process MMKV store "carWidget". onUpdate first pushes views built from
 * whatever is already stored, then starts OilPriceService as a foreground service. onReceive
 * rebuilds the views after every broadcast the provider gets, so a changed record reaches the
 * widget. buildRemoteViews is the single place that reads storage and fills the layout.
 */
package cn.zenlavel.carwidget.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.appcompat.widget.ResponseUtils;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.service.OilPriceService;
import cn.zenlavel.carwidget.model.OilModel;
import cn.zenlavel.carwidget.ui.activity.MainActivity;

import com.tencent.mmkv.MMKV;

import checks.CarUtils;

import com.google.gson.Gson;

/**
 * implementation of App Widget functionality.
 * 今日油价
 */
public final class OilAppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CarUtils.checkNotNullParameter(context, "context");
        CarUtils.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        CarUtils.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // There may be multiple widgets active, so update all of them
        ComponentName componentName = new ComponentName(context, OilAppWidget.class);
        // Targets every instance through the provider's component name, so the appWidgetIds
        // argument is not consulted.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context));
        ResponseUtils.log("widget", "今日油价");
        // Fetches what this widget shows; the service stores it and sends the update broadcast.
        context.startForegroundService(new Intent(context, OilPriceService.class));
    }

    @Override
    public void onEnabled(Context context) {
        CarUtils.checkNotNullParameter(context, "context");
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        CarUtils.checkNotNullParameter(context, "context");
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs the standard dispatch first; for an update broadcast that already calls onUpdate,
        // and the views are then built once more below.
        super.onReceive(context, intent);
        CarUtils.checkNotNull(context);
        ComponentName componentName = new ComponentName(context, OilAppWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context));
    }

    /**
     * 组装RemoteViews
     */
    public final RemoteViews buildRemoteViews(Context context) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.oil_app_widget);
        // 2: multi-process mode
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        // A missing key yields the empty default, which skips the parsing block below.
        String oilData = mmkv == null ? null : mmkv.decodeString("oil_data", "");
        CarUtils.checkNotNull(oilData);
        // With no stored record the layout's own placeholder texts stay, but the click action is
        // still attached.
        if (!TextUtils.isEmpty(oilData)) {
            OilModel oilModel = new Gson().fromJson(oilData, OilModel.class);
            // Builds four lines, one per grade, each price followed by 元; a stored price of 7.5
            // for grade 92 gives "92号：7.5元".
            String prices = "92号：" + oilModel.getOil92h() +
                    "元\n95号：" + oilModel.getOil95h() +
                    "元\n98号：" + oilModel.getOil98h() +
                    "元\n0号：  " + oilModel.getOil0h() +
                    '元';
            views.setTextViewText(R.id.tv_oil, prices);
            views.setTextViewText(R.id.tv_city, oilModel.getCity());
            // Keeps the date from index 5 onward, so the stored date must have at least five
            // characters or substring throws.
            String date = oilModel.getDate().substring(5);
            views.setTextViewText(R.id.tv_date, date);
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Immutable, so the host cannot fill in the intent; tapping itemLayout opens MainActivity.
        PendingIntent startPending = PendingIntent.getActivity(context, 1, mainIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.itemLayout, startPending);
        return views;
    }
}
