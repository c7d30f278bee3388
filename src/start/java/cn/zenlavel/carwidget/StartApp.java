/*
 * Starts OilServer on api_base_url's port, launches MainActivity, and lets the main looper run for
 * about two seconds so network answers and dialogs settle. It draws the window, plus any showing
 * dialog centered over it, into one bitmap and gathers the visible text of both. Then it writes a
 * PNG and prints the text, and the server is stopped even when a step fails.
 */
package cn.zenlavel.carwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import cn.zenlavel.carwidget.ui.activity.MainActivity;
import oilserver.OilServer;

/**
 * The start (mvn -q test -Pstart): runs the server stand-in and the app in its host, Robolectric, as a user
 * starts it from the launcher; saves the screen to target/start/screen.png and prints its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the app's own base URL, so the app reaches this server unchanged.
        URI server = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        OilServer oilServer = OilServer.start(server.getPort());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs 100 rounds of 20 ms of real time, idling the main looper each round so that
            // callbacks posted from network threads run.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = activity.getWindow().getDecorView();
            // At w360dp-h640dp and xhdpi (2 px per dp) the decor view and this bitmap are
            // 720×1280; NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            StringBuilder text = new StringBuilder();
            collectText(screen, text);
            // The dialog has its own window outside the decor view, so it is drawn and read
            // separately.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View popup = dialog.getWindow().getDecorView();
                canvas.translate((screen.getWidth() - popup.getWidth()) / 2f, (screen.getHeight() - popup.getHeight()) / 2f);
                popup.draw(canvas);
                collectText(popup, text);
            }
            File file = new File("target/start/screen.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + file.getAbsolutePath() + "\nVisible text:\n" + text);
        } finally {
            oilServer.stop();
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A hidden view's whole subtree is skipped; text is gathered depth-first in child order,
        // and empty text views are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
