/*
 * Stand-in for the cocos2d-x engine's helper: the game's key/value store (UserDefault) kept in
 * SharedPreferences, and work handed to the GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxGLSurfaceView.queueEvent(runnable);
    }

    /**
     * Throws NullPointerException if init has not run yet, and Cocos2dxActivity.onCreate is what
     * calls init.
     */
    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
