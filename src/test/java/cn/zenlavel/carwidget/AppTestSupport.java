/*
 * Shared test scaffolding: a JUnit rule that runs OilServer on api_base_url's port around each
 * test, and a handle on the app's carWidget store. It also offers view lookups by text or ID, and
 * a polling wait that keeps the main looper running.
 */
package cn.zenlavel.carwidget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.rules.ExternalResource;

import java.net.URI;
import java.util.function.BooleanSupplier;

import oilserver.OilServer;

/** Runs the server stand-in at the app's api_base_url and waits for the app's callbacks. */
public final class AppTestSupport {

    /** The server stand-in, running around each test. */
    public static final class Server extends ExternalResource {
        private OilServer server;

        @Override
        protected void before() throws Exception {
            String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
            // Uses the same port the app calls, so requests reach this server without any URL
            // change.
            server = OilServer.start(URI.create(baseUrl).getPort());
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Takes the server down, for the failure paths. */
        public void stop() {
            // Stops the server early; after() still calls stop again when the test ends.
            server.stop();
        }
    }

    public static MMKV store() {
        // Same ID and mode as the app's code, so tests read and write the same data.
        return MMKV.mmkvWithID("carWidget", 2);
    }

    /** Finds the view showing this text under root, or null. */
    public static View findText(View root, String text) {
        // Needs a whole-text match; the search is depth-first in child order, includes hidden
        // views, and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        // The id must exist under root and be a TextView, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Checked before any sleep, so a condition that already holds returns at once; each round
        // sleeps 20 ms, then runs every due main-looper task.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
