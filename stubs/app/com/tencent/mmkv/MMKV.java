/*
 * Stand-in for MMKV (com.tencent:mmkv), whose native library cannot load on the JVM that runs the app here.
 * Only the members the app calls; each store ID is kept in the app's SharedPreferences of that name, so every
 * caller of one ID shares one store.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {
    private static Context appContext;
    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Returns the folder the stores live in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        // Returns the shared_prefs folder, whereas MMKV by default keeps its stores in an mmkv
        // folder under the app's files directory.
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    /** The mode (single or multi process) changes nothing here. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }
}
