/*
 * Places each widget provider on a simulated home screen and checks the views it draws from
 * defaults or the store. It then runs the service that the update started and checks the redraw.
 * The WidgetHost shadow applies updates sent by provider name to every bound id, which is how the
 * services' redraws reach getViewFor. runStartedService builds the started service, polls until it
 * has stopped itself, then idles the main looper. The step counter service is driven through a
 * shadowed SensorManager instead of a widget.
 */
package cn.zenlavel.carwidget;

import static cn.zenlavel.carwidget.AppTestSupport.store;
import static cn.zenlavel.carwidget.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import cn.zenlavel.carwidget.service.ElectricityService;
import cn.zenlavel.carwidget.service.JitangService;
import cn.zenlavel.carwidget.service.OilPriceService;
import cn.zenlavel.carwidget.service.StepCountService;
import cn.zenlavel.carwidget.ui.activity.MainActivity;
import cn.zenlavel.carwidget.ui.widget.JitangAppWidget;
import cn.zenlavel.carwidget.ui.widget.OilAppWidget;
import cn.zenlavel.carwidget.ui.widget.SmallAppWidget;

/** The widgets, the services that each widget's update starts, and the step counter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** Robolectric's widget host ignores updates by provider; a launcher applies them to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards a provider-wide update to the id-based overload for every id bound to that
            // provider, so getViewFor returns the redrawn view.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the app's AppWidgetManager, which is a WidgetHost because the class-level
     * Config installs it in place of the default shadow.
     */
    private final WidgetHost widgets = Shadow.extract(AppWidgetManager.getInstance(app));
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    /** Adds the widget to the home screen and sends it the update a launcher sends. */
    private int addWidget(AppWidgetProvider provider) {
        // One fixed id is enough since each test places one widget; binding it to the provider
        // first lets provider-wide updates find it.
        int id = 1;
        widgets.bindAppWidgetId(id, new ComponentName(app, provider.getClass()));
        // The provider gets the update broadcast directly with this id. It draws the initial view
        // and starts its service.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /** Runs the service the widget's update started, as the system does, until it stops itself. */
    private <T extends Service> T runStartedService(Class<T> type) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the service's work. By then the service
        // must already be in the foreground with a notification.
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The work completes asynchronously, so the stopped-service queue is polled until this
        // type appears; any other stopped entries are consumed along the way.
        AppTestSupport.waitFor(() -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && type.getName().equals(stopped.getComponent().getClassName());
        });
        // Idling runs anything the service posted to the main thread, such as the widget redraw.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static boolean updateBroadcastSent(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction()));
    }

    @Test
    public void theOilWidgetStartsItsServiceAndShowsTheFetchedPrices() throws Exception {
        int id = addWidget(new OilAppWidget());
        // Before any fetch, the city slot shows the widget's title text.
        assertEquals("今日油价", text(widgets.getViewFor(id), R.id.tv_city));

        runStartedService(OilPriceService.class);
        assertTrue(store().decodeString("oil_data", "").contains("\"city\":\"广东\""));
        assertTrue(updateBroadcastSent(app));
        View view = widgets.getViewFor(id);
        assertEquals("广东", text(view, R.id.tv_city));
        // The widget keeps only the month-day part of the stored date, so YYYY-MM-DD shows as
        // MM-DD.
        assertEquals("12-01", text(view, R.id.tv_date));
        assertEquals("92号：7.85元\n95号：8.50元\n98号：10.50元\n0号：  7.52元", text(view, R.id.tv_oil));

        // Tapping the widget body opens Home.
        view.findViewById(R.id.itemLayout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFetchStoresNothingAndTheServiceStillStops() throws Exception {
        // With the server stopped the fetch fails, yet the service must still stop itself, or the
        // poll in runStartedService never succeeds.
        server.stop();
        addWidget(new OilAppWidget());
        runStartedService(OilPriceService.class);
        assertNull(store().decodeString("oil_data", null));
    }

    @Test
    public void theJitangWidgetShowsTheFetchedLine() throws Exception {
        int id = addWidget(new JitangAppWidget());
        // Before any fetch, the widget shows the same default line as Home.
        assertEquals("我能想到最浪漫的事，就是和你一起吃吃吃，然后你付钱。", text(widgets.getViewFor(id), R.id.tvNotice));
        runStartedService(JitangService.class);
        String line = store().decodeString("ji_tang", null);
        assertNotNull(line);
        assertEquals(line, text(widgets.getViewFor(id), R.id.tvNotice));
    }

    @Test
    public void theCarWidgetShowsTheCarAndTheBatteryLevel() throws Exception {
        store().encode("car_name", "小鹏P7");
        // The sticky battery broadcast carries level 42 for the service to read. Until the service
        // runs, the widget draws the store's default of 96.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        int id = addWidget(new SmallAppWidget());
        assertEquals("小鹏P7", text(widgets.getViewFor(id), R.id.carNameTv));
        assertEquals("/ 96%", text(widgets.getViewFor(id), R.id.carElectricityTv));

        runStartedService(ElectricityService.class);
        // The service stores the level as text and redraws the widget. Fields it does not touch,
        // such as the location, keep their defaults.
        assertEquals("42", store().decodeString("car_electricity", null));
        assertEquals("/ 42%", text(widgets.getViewFor(id), R.id.carElectricityTv));
        assertEquals("位置：广州市天河区", text(widgets.getViewFor(id), R.id.carLocationTv));
    }

    @Test
    public void theStepServiceLogsTheCounterOnceAndStops() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // A step-counter sensor is registered with the shadowed SensorManager before the service
        // is created, so the service finds one.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        StepCountService service = Robolectric.buildService(StepCountService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // A single event reporting 1234 steps must be logged at debug level under the step tag,
        // after which the service stops itself.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1234}).build());
        assertTrue(ShadowLog.getLogsForTag("---步数：").stream().anyMatch(log -> log.msg.equals("1234") && log.type == Log.DEBUG));
        assertEquals(StepCountService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theStepServiceStopsWhereTheDeviceHasNoStepSensor() {
        // With no step sensor registered, the service stops itself during create.
        StepCountService service = Robolectric.buildService(StepCountService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
