/*
 * Lets an activity appear over the lock screen and reports device memory. The two static methods
 * share no state, and each one swallows any Throwable.
 */
package com.minolin.tapsdk.internal.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import com.minolin.tapsdk.internal.state.LogLevel;

public abstract class SystemUtils {
    /**
     * On API 27 and later this calls the Activity methods. Older releases add two window flag
     * values instead. Any failure is caught, and the activity is left as it was.
     */
    public static void showOverLockScreen(String str, Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 27) {
                activity.setShowWhenLocked(true);
                activity.setTurnScreenOn(true);
            } else {
                Window window = activity.getWindow();
                window.addFlags(524288);
                window.addFlags(2097281);
            }
        } catch (Throwable th) {
            LogLevel level = AppLogger.level;
            LogLevel debug = LogLevel.DEBUG;
        }
    }

    /**
     * Returns {total, used} memory in MiB as strings, where used is total minus available. If
     * anything throws it returns null, so callers must handle null.
     */
    public static String[] getMemoryUsage(Context context) {
        try {
            Object systemService = context.getSystemService("activity");
            ActivityManager activityManager = (ActivityManager) systemService;
            String[] strArr = new String[2];
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            double d = memoryInfo.availMem;
            // Dividing by 1048576 (1024 × 1024) turns bytes into MiB. A totalMem of 4294967296 and
            // an availMem of 1073741824 give "4096.0" and "3072.0".
            double d2 = 1048576;
            double d3 = d / d2;
            double d4 = memoryInfo.totalMem / d2;
            strArr[0] = String.valueOf(d4);
            strArr[1] = String.valueOf(d4 - d3);
            return strArr;
        } catch (Throwable th) {
            th.toString();
            return null;
        }
    }
}
