/*
 * Null until assigned; ApiClient reads it when it first builds its service.
 */
package startup;

import android.app.Application;

/**
 * The running Application, for code that has no Context of its own.
 */
public final class AppHolder {
    public static Application application;
}
