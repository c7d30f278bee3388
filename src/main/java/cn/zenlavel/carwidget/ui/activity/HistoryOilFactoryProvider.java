/*
 * Zero-argument function for ViewModelLazy that returns the wrapped activity's default
 * ViewModelProvider factory, read each time it is invoked; super(0) records the arity.
 */
package cn.zenlavel.carwidget.ui.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class HistoryOilFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }

    public HistoryOilFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

}
