package cn.zenlavel.carwidget.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.ResponseUtils;

import cn.zenlavel.carwidget.service.ElectricityService;

import factory.SmallRemoteViewsFactory;

import checks.CarUtils;

/**
 * Implementation of App Widget functionality.
 * 汽车信息
 */
public final class SmallAppWidget extends AppWidgetProvider {

    /**
     * Views come from SmallRemoteViewsFactory. Every instance of this provider is updated at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CarUtils.checkNotNullParameter(context, "context");
        CarUtils.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        CarUtils.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // There may be multiple widgets active, so update all of them
        ComponentName componentName = new ComponentName(context, SmallAppWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, SmallRemoteViewsFactory.buildRemoteViews(context));
        ResponseUtils.log("widget", "汽车信息");
        // Fetches what this widget shows; the service stores it and sends the update broadcast.
        context.startForegroundService(new Intent(context, ElectricityService.class));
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
        // super routes update broadcasts to onUpdate, so an update rebuilds the views twice. Every
        // other broadcast received also rebuilds them.
        super.onReceive(context, intent);
        CarUtils.checkNotNull(context);
        ComponentName componentName = new ComponentName(context, SmallAppWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, SmallRemoteViewsFactory.buildRemoteViews(context));
    }
}
