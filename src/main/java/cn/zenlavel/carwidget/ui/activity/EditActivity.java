/*
 * Screen for editing the car details shown on the widget. onBindView fills six text fields from
 * CarStore, using fixed sample values when a key has not been saved, and wires two buttons. Save
 * writes every field back to CarStore, refreshes the CarView preview, shows a confirmation popup
 * and broadcasts a widget-update action, while change opens a single-image gallery picker. Views
 * are looked up through getCachedView, which memoizes findViewById results.
 */
package cn.zenlavel.carwidget.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import checks.CarUtils;

import util.ClickUtils;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.ui.view.CarView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.lxj.xpopup.impl.ConfirmPopupView;

import confirm.ConfirmListener;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import helper.CarStore;
import helper.ImageEngines.ImageEngine;

import popupsettings.PopupConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EditActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Keyed by view resource id; only non-null lookups are stored, so a missing view is searched
     * for again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_widget;
    }

    @Override
    public void onBindView(View view) {
        CarView carView = (CarView) getCachedView(R.id.carView);
        // The preview is set up before the text fields are filled in below.
        carView.setData(this);

        Button saveBtn = (Button) getCachedView(R.id.saveBtn);
        CarUtils.checkNotNullExpressionValue(saveBtn, "saveBtn");
        ClickUtils.onClick(saveBtn, new Function1() {
            @Override
            public Object invoke(Object o) {
                CarUtils.checkNotNullParameter(o, "it");
                // Saved as the field's raw text; the key names match the ones read back when the
                // fields are filled below.
                CarStore.INSTANCE.save("car_name", ((EditText)getCachedView(R.id.nameEdt)).getText().toString());
                CarStore.INSTANCE.save("car_mileage", ((EditText)getCachedView(R.id.mileageEdt)).getText().toString());
                // The same key name is written by ElectricityService with the measured battery
                // level.
                CarStore.INSTANCE.save("car_electricity", ((EditText)getCachedView(R.id.electricityEdt)).getText().toString());
                CarStore.INSTANCE.save("car_all_mileage", ((EditText)getCachedView(R.id.allMileageEdt)).getText().toString());
                CarStore.INSTANCE.save("car_location", ((EditText)getCachedView(R.id.locationEdt)).getText().toString());

                CarStore.INSTANCE.save("car_content", ((EditText)getCachedView(R.id.contentEdt)).getText().toString());

                ((CarView)getCachedView(R.id.carView)).setData(EditActivity.this);

                PopupConfig popupConfig = new PopupConfig();

                // Only the title, content and confirm listener are given values; the hint, button
                // texts and cancel listener are set to null, and the cancel button stays visible.
                ConfirmListener confirmListener = new ConfirmListener(EditActivity.this);
                ConfirmPopupView confirmPopupView = new ConfirmPopupView(EditActivity.this, 0);
                confirmPopupView.title = "保存成功";
                confirmPopupView.content = "长按桌面，添加小组件试试吧";
                confirmPopupView.hint = null;
                confirmPopupView.cancelText = null;
                confirmPopupView.confirmText = null;
                confirmPopupView.cancelListener = null;
                confirmPopupView.confirmListener = confirmListener;
                confirmPopupView.isHideCancel = false;
                confirmPopupView.popupConfig = popupConfig;
                confirmPopupView.show();

                // Sent after the popup is shown, asking widgets to redraw from the saved values.
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                sendBroadcast(intent);
                return Unit.INSTANCE;
            }
        });
        Button changeBtn = (Button) getCachedView(R.id.changeBtn);
        CarUtils.checkNotNullExpressionValue(changeBtn, "changeBtn");
        ClickUtils.onClick(changeBtn, new Function1() {
            @Override
            public Object invoke(Object o) {
                CarUtils.checkNotNullParameter(o, "it");
                // Allows a single selection with GIFs excluded; the chosen image is delivered to a
                // PhotoResultListener bound to this activity.
                PictureSelector.create(EditActivity.this).openGallery(SelectMimeType.ofImage())
                        .setImageEngine(ImageEngine.INSTANCE)
                        .setMaxSelectNum(1)
                        .isGif(false)
                        .forResult(new PhotoResultListener(EditActivity.this));
                return Unit.INSTANCE;
            }
        });

        EditText nameEdt = (EditText) getCachedView(R.id.nameEdt);
        // Each second argument is the value shown when nothing has been saved for that key.
        nameEdt.setText(CarStore.INSTANCE.get("car_name", "本田思域"));
        EditText mileageEdt = (EditText) getCachedView(R.id.mileageEdt);
        mileageEdt.setText(CarStore.INSTANCE.get("car_mileage", "468"));
        EditText electricityEdt = (EditText) getCachedView(R.id.electricityEdt);
        electricityEdt.setText(CarStore.INSTANCE.get("car_electricity", "96"));
        EditText allMileageEdt = (EditText) getCachedView(R.id.allMileageEdt);
        allMileageEdt.setText(CarStore.INSTANCE.get("car_all_mileage", "31540"));
        EditText locationEdt = (EditText) getCachedView(R.id.locationEdt);
        locationEdt.setText(CarStore.INSTANCE.get("car_location", "广州市天河区"));

        EditText contentEdt = (EditText) getCachedView(R.id.contentEdt);
        contentEdt.setText(CarStore.INSTANCE.get("car_content", "因为“思”念，所以“域”见"));

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned on every back press, whether or not anything was saved.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns null when the id is not in the current layout; callers here cast and use the result
     * directly.
     */
    public View getCachedView(int view) {
        View viewTmp;
        Map<Integer, View> viewMap = viewCache;
        View store = viewMap.get(view);
        if (store == null) {
            viewTmp = findViewById(view);
            if (viewTmp != null) {
                viewMap.put(view, viewTmp);
            }
        } else {
            viewTmp = store;
        }
        return viewTmp;
    }
}
