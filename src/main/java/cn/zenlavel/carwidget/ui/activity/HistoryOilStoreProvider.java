/*
 * Zero-argument function for ViewModelLazy that yields the wrapped activity's ViewModelStore, so
 * view models created through it live as long as that store.
 */
package cn.zenlavel.carwidget.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import checks.CarUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class HistoryOilStoreProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = activity.getViewModelStore();
        // Throws if the activity returns a null store.
        CarUtils.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }

    public HistoryOilStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
