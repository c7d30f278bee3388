/*
 * Wraps a no-argument function as a one-argument click handler: invoke ignores the view, runs the
 * action and returns Unit.
 */
package action;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Runs an action that needs no view as a click handler.
 */
public final class ClickAction extends Lambda implements Function1 {
    private final Function0 action;

    public ClickAction(Function0 action) {
        // Arity 1 matches Function1.
        super(1);
        this.action = action;
    }

    @Override
    public Object invoke(Object view) {
        action.invoke();
        return Unit.INSTANCE;
    }
}
