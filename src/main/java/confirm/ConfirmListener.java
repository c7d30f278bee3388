/*
 * Each constructor sets exactly one of activity and city. onConfirm tests activity first: an
 * activity instance goes back, and a city instance writes the city under oil_city in the shared
 * carWidget store.
 */
package confirm;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tencent.mmkv.MMKV;

import cn.zenlavel.carwidget.ui.activity.EditActivity;

/**
 * The confirm of two popups: "保存成功" on the edit screen leaves it as back does, and the default-city
 * question on the history screen stores that city.
 */
public final class ConfirmListener implements OnConfirmListener {
    private final EditActivity activity;
    private final String city;

    public ConfirmListener(EditActivity activity) {
        this.activity = activity;
        this.city = null;
    }

    public ConfirmListener(String city) {
        this.activity = null;
        this.city = city;
    }

    @Override
    public void onConfirm() {
        if (activity != null) {
            activity.onBackPressed();
            return;
        }
        MMKV mmkv = MMKV.mmkvWithID("carWidget", 2);
        // If the store cannot be opened, the chosen city is dropped.
        if (mmkv != null) {
            mmkv.encode("oil_city", city);
        }
    }
}
