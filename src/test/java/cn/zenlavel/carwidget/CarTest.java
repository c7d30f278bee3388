/*
 * Drives the Home car card, the edit screen and the photo picker, checking what each writes to the
 * key-value store returned by store() and what the card then shows. Each test stores privacy
 * consent before building MainActivity, so Home places its tabs at once. The edit screen is built
 * from the Intent that Home fires. Its saved values reach Home only when the result is delivered
 * back. Keys such as car_name are read by both the card and the edit form, so a test that seeds
 * them must do so before the activity is built.
 */
package cn.zenlavel.carwidget;

import static cn.zenlavel.carwidget.AppTestSupport.findText;
import static cn.zenlavel.carwidget.AppTestSupport.store;
import static cn.zenlavel.carwidget.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenlavel.carwidget.ui.activity.EditActivity;
import cn.zenlavel.carwidget.ui.activity.MainActivity;
import helper.ImageEngines;

/** The Home car card, the edit screen and the car photo. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    /**
     * Builds a fully set-up MainActivity with consent already stored; without that flag the
     * consent dialog shows and no Home tab is placed. Each call builds a fresh activity, which is
     * how the tests make the card read the store again.
     */
    private static MainActivity home() {
        store().encode("is_agree_privacy", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theCarCardShowsDefaultsThenStoredFields() {
        // With nothing stored, every field shows its built-in default, with unit text wrapped
        // around the numbers: a mileage of 468 shows as 468KM and a level of 96 as / 96%.
        View card = home().findViewById(R.id.carView);
        assertEquals("本田思域", text(card, R.id.carNameTv));
        assertEquals("468KM", text(card, R.id.carKilometerTv));
        assertEquals("/ 96%", text(card, R.id.carElectricityTv));
        assertEquals("总里程：31540KM", text(card, R.id.carTotalMileageTv));
        assertEquals("位置：广州市天河区", text(card, R.id.carLocationTv));
        assertEquals("因为“思”念，所以“域”见", text(card, R.id.bottomContentTv));
        // The update time comes from the current clock, so only its hh:mm shape followed by the
        // fixed suffix is checked.
        assertTrue(text(card, R.id.updateTimeTv).matches("\\d\\d:\\d\\d 已锁车"));
        // No photo stored: the layout's image stays.
        assertFalse(((ImageView) card.findViewById(R.id.carPhoto)).getDrawable() instanceof BitmapDrawable);

        // The card reads the store only when it is built, so a second activity is needed to see
        // these values; fields not written here keep their defaults.
        store().encode("car_name", "小鹏P7");
        store().encode("car_electricity", "55");
        card = home().findViewById(R.id.carView);
        assertEquals("小鹏P7", text(card, R.id.carNameTv));
        assertEquals("/ 55%", text(card, R.id.carElectricityTv));
    }

    @Test
    public void savingStoresTheFieldsConfirmsAndTheHomeCardReloads() {
        MainActivity main = home();
        // Tapping the card starts the edit screen for a result. The captured Intent is used both
        // to build EditActivity and later to deliver the result back to Home.
        main.findViewById(R.id.carView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The form is filled from the same defaults the card uses when nothing is stored.
        assertEquals("本田思域", ((EditText) edit.findViewById(R.id.nameEdt)).getText().toString());
        assertEquals("广州市天河区", ((EditText) edit.findViewById(R.id.locationEdt)).getText().toString());

        ((EditText) edit.findViewById(R.id.nameEdt)).setText("小鹏P7");
        ((EditText) edit.findViewById(R.id.mileageEdt)).setText("520");
        ((EditText) edit.findViewById(R.id.electricityEdt)).setText("80");
        ((EditText) edit.findViewById(R.id.allMileageEdt)).setText("1200");
        ((EditText) edit.findViewById(R.id.locationEdt)).setText("");
        ((EditText) edit.findViewById(R.id.contentEdt)).setText("出发");
        // Saving writes each field exactly as typed; the cleared location is stored as is rather
        // than replaced by the default.
        edit.findViewById(R.id.saveBtn).performClick();

        assertEquals("小鹏P7", store().decodeString("car_name", null));
        assertEquals("520", store().decodeString("car_mileage", null));
        assertEquals("80", store().decodeString("car_electricity", null));
        assertEquals("1200", store().decodeString("car_all_mileage", null));
        assertEquals("", store().decodeString("car_location", null));
        assertEquals("出发", store().decodeString("car_content", null));
        // The edit screen's own card preview is refreshed at once, and the cleared location leaves
        // only the label.
        View preview = edit.findViewById(R.id.carView);
        assertEquals("小鹏P7", text(preview, R.id.carNameTv));
        assertEquals("位置：", text(preview, R.id.carLocationTv));
        // Saving also sends an APPWIDGET_UPDATE broadcast, so the widget providers are told to
        // redraw from the new values.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "android.appwidget.action.APPWIDGET_UPDATE".equals(sent.getAction())));

        // The confirmation popup is the latest dialog, and its confirm button closes the edit
        // screen with RESULT_OK.
        Dialog popup = ShadowDialog.getLatestDialog();
        View popupView = popup.getWindow().getDecorView();
        assertTrue(findText(popupView, "保存成功") != null);
        findText(popupView, "确定").performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Home's card is not refreshed by the save itself. It keeps the old name until the result
        // is received, and only then is it reloaded from the store.
        View card = main.findViewById(R.id.carView);
        assertEquals("本田思域", text(card, R.id.carNameTv));
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("小鹏P7", text(card, R.id.carNameTv));
        assertEquals("总里程：1200KM", text(card, R.id.carTotalMileageTv));
    }

    @Test
    public void backLeavesTheEditScreenWithResultOk() {
        // Built without an Intent, since the edit screen needs no extras; back still reports
        // RESULT_OK, so Home reloads even when nothing was saved.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void aPickedPhotoIsStoredAndShownOnTheCard() throws Exception {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // PictureSelector ignores a call within 600 ms of the last; the host's clock starts at 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The change button opens the PictureSelector host activity. The library keeps the last
        // configured selector in SelectorProviders, so its settings are read back there: images
        // only, one pick, no GIFs and the app's image engine.
        edit.findViewById(R.id.changeBtn).performClick();
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        SelectorConfig gallery = SelectorProviders.getInstance().getSelectorConfig();
        assertEquals(SelectMimeType.ofImage(), gallery.chooseMode);
        assertEquals(1, gallery.maxSelectNum);
        assertFalse(gallery.isGif);
        assertSame(ImageEngines.ImageEngine.INSTANCE, gallery.imageEngine);

        // A real PNG is written to the cache dir so the app can decode it; at 8 by 6 pixels, the
        // preview's bitmap width must come out as 8.
        File photo = new File(edit.getCacheDir(), "car.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(photo.getPath());
        // Calling the result listener directly delivers the pick as the library would after the
        // user chooses this file.
        gallery.onResultCallListener.onResult(new ArrayList<>(List.of(picked)));

        // Only the file path is stored, and the preview decodes that file. A Home card built
        // afterwards reads the same path and shows a bitmap as well.
        assertEquals(photo.getPath(), store().decodeString("car_photo", null));
        ImageView preview = edit.findViewById(R.id.carView).findViewById(R.id.carPhoto);
        assertEquals(8, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        ImageView card = home().findViewById(R.id.carView).findViewById(R.id.carPhoto);
        assertTrue(card.getDrawable() instanceof BitmapDrawable);
    }
}
