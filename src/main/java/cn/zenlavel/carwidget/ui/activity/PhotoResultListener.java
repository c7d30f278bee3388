/*
 * Receives PictureSelector's result and saves the first picked item's real path under car_photo in
 * CarStore. The edit screen's CarView then rereads its data from the activity.
 */
package cn.zenlavel.carwidget.ui.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.ui.view.CarView;
import helper.CarStore;

/**
 * Stores the picked image's file path as the car photo and refreshes the edit screen's preview.
 */
public final class PhotoResultListener implements OnResultCallbackListener<LocalMedia> {
    private final EditActivity activity;

    public PhotoResultListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Only item 0 is taken, so the result must hold at least one item.
        CarStore.INSTANCE.save("car_photo", result.get(0).getRealPath());
        ((CarView) activity.getCachedView(R.id.carView)).setData(activity);
    }

    @Override
    public void onCancel() {
        // Nothing was picked: the stored photo stays.
    }
}
