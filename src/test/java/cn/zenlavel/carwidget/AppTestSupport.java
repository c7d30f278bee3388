package cn.zenlavel.carwidget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import java.net.URI;
import java.util.function.BooleanSupplier;

import oilserver.OilServer;

/** Runs the server stand-in at the app's api_base_url and waits for the app's callbacks. */
public final class AppTestSupport {

    public static OilServer startServer() throws Exception {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        return OilServer.start(URI.create(baseUrl).getPort());
    }

    public static MMKV store() {
        return MMKV.mmkvWithID("carWidget", 2);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
