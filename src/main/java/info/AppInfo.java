/*
 * Plain mutable statics; reads before setup see the initial values.
 */
package info;

/**
 * The install's channel and version, set by App.initConfig.
 */
public final class AppInfo {
    public static String channel = "";
    public static String versionName = "";
}
