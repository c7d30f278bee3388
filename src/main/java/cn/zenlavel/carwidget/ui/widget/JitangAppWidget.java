package cn.zenlavel.carwidget.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.appcompat.widget.ResponseUtils;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.service.JitangService;
import cn.zenlavel.carwidget.ui.activity.MainActivity;

import com.tencent.mmkv.MMKV;

import checks.CarUtils;

/**
 * Implementation of App Widget functionality.
 * 鸡汤
 */
public final class JitangAppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CarUtils.checkNotNullParameter(context, "context");
        CarUtils.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        CarUtils.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // There may be multiple widgets active, so update all of them
        ComponentName componentName = new ComponentName(context, JitangAppWidget.class);
        // Updates every instance of this provider through its component name, so appWidgetIds is
        // only null-checked and never iterated.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context));
        ResponseUtils.log("widget", "毒鸡汤");
        // Fetches what this widget shows; the service stores it and sends the update broadcast.
        context.startForegroundService(new Intent(context, JitangService.class));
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
        // super dispatches the standard widget broadcasts, so an update broadcast builds and
        // pushes the views twice: once in onUpdate and once here. Every other broadcast also
        // rebuilds the views.
        super.onReceive(context, intent);
        CarUtils.checkNotNull(context);
        ComponentName componentName = new ComponentName(context, JitangAppWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context));
    }

    /**
     * 构建RemoteViews
     */
    public final RemoteViews buildRemoteViews(Context context) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.jitang_app_widget);
        // 2: multi-process mode
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        // The default text is used when the key is absent. A null mmkv leaves jitang null, and the
        // check below then throws.
        String jitang = mmkv == null ? null : mmkv.decodeString("ji_tang", "我能想到最浪漫的事，就是和你一起吃吃吃，然后你付钱。");
        CarUtils.checkNotNull(jitang);
        views.setTextViewText(R.id.tvNotice, jitang);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Request code 1 and the same MainActivity intent are used by the other widgets, so they
        // all resolve to one matching PendingIntent.
        PendingIntent startPending = PendingIntent.getActivity(context, 1, mainIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.itemLayout, startPending);
        return views;
    }
}
