/*
 * A one-argument function for a click: it ignores the view, casts its Context to Activity and
 * finishes it, so it must be built with an Activity.
 */
package listeners;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The title bar's back icon: closes the activity the bar is in.
 */
public final class BackClickListener extends Lambda implements Function1 {
    private final Context context;

    public BackClickListener(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object view) {
        ((Activity) context).finish();
        return Unit.INSTANCE;
    }
}
