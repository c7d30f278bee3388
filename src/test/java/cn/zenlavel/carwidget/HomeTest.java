/*
 * Checks that Home fetches the oil prices and a line of text from the test server, caches them in
 * the store under oil_data and ji_tang, and shows them. It also checks that a failed response, or
 * one arriving after the screen is gone, leaves the screen and the store intact. The Server rule
 * answers the requests, and stopping it makes them fail. Responses arrive asynchronously, so tests
 * poll the store with waitFor and then idle the main looper so posted UI updates run.
 */
package cn.zenlavel.carwidget;

import static cn.zenlavel.carwidget.AppTestSupport.store;
import static cn.zenlavel.carwidget.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenlavel.carwidget.model.OilModel;
import cn.zenlavel.carwidget.ui.activity.MainActivity;

/** The Home oil card and line of text, fetched from the server and cached. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Shown on Home when no line of text has been fetched or cached.
     */
    private static final String DEFAULT_TEXT = "我能想到最浪漫的事，就是和你一起吃吃吃，然后你付钱。";

    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    @Before
    public void agree() {
        store().encode("is_agree_privacy", true);
    }

    @Test
    public void theOilCardAndTheLineOfTextAreFetchedAndCached() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> store().decodeString("oil_data", null) != null
                && store().decodeString("ji_tang", null) != null);
        shadowOf(Looper.getMainLooper()).idle();

        // The cache holds the fetched model as Gson JSON, so it is decoded back to compare with
        // the server's values.
        OilModel cached = new Gson().fromJson(store().decodeString("oil_data", null), OilModel.class);
        assertEquals(new OilModel("广东", "2026-12-01", "7.85", "8.50", "10.50", "7.52"), cached);
        View card = main.findViewById(R.id.oilView);
        assertEquals("广东", text(card, R.id.tv_city));
        assertEquals("2026-12-01", text(card, R.id.tv_date));
        // Prices are joined one grade per line, and the last line carries two extra spaces after
        // the colon.
        assertEquals("92号：7.85元\n95号：8.50元\n98号：10.50元\n0号：  7.52元", text(card, R.id.tv_oil));
        assertEquals(store().decodeString("ji_tang", null), text(main.findViewById(android.R.id.content), R.id.jitangTv));
    }

    @Test
    public void failedRequestsLeaveWhatWasShown() throws Exception {
        // With the server down, the only oil data is the model cached here before start, so the
        // card must show that city.
        server.stop();
        store().encode("oil_data", new Gson().toJson(new OilModel("上海", "2026-11-17", "7.57", "8.05", "10.05", "7.27")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main-looper time, a real sleep and a final idle give the failing requests time to finish
        // and post their callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("上海", text(main.findViewById(R.id.oilView), R.id.tv_city));
        assertEquals(DEFAULT_TEXT, text(main.findViewById(android.R.id.content), R.id.jitangTv));
        // A failed request caches nothing, so the default line stays on screen.
        assertNull(store().decodeString("ji_tang", null));
    }

    @Test
    public void responsesArrivingAfterTheHomeTabIsGoneAreCachedWithoutACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on this thread are collected instead of ending the test, so the
        // final assertion can list them.
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().resume();
            // Pending transactions run so the Home fragment is attached and sends its requests
            // before the activity is torn down.
            main.get().getSupportFragmentManager().executePendingTransactions();
            main.pause().stop().destroy();
            AppTestSupport.waitFor(() -> store().decodeString("oil_data", null) != null
                    && store().decodeString("ji_tang", null) != null);
        } finally {
            // The handler is reset even if waitFor throws, so later tests get the default
            // behaviour.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(List.of(), crashes);
    }
}
