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
import android.view.WindowManager;

public abstract class SystemUtils {
    /**
     * On API 27 and later this calls the Activity methods. Older releases add two window flag
     * values instead. Any failure is caught, and the activity is left as it was.
     */
    public static void showOverLockScreen(String logTag, Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity.setShowWhenLocked(true);
                activity.setTurnScreenOn(true);
            } else {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            }
        } catch (Throwable th) {
            // The activity is left as it was.
        }
    }

    /**
     * Returns {total, used} memory in MiB as strings, where used is total minus available. If
     * anything throws it returns null, so callers must handle null.
     */
    public static String[] getMemoryUsage(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String[] memoryUsage = new String[2];
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            double availableBytes = memoryInfo.availMem;
            // Dividing by 1048576 (1024 × 1024) turns bytes into MiB. A totalMem of 4294967296 and
            // an availMem of 1073741824 give "4096.0" and "3072.0".
            double bytesPerMiB = 1048576;
            double availableMiB = availableBytes / bytesPerMiB;
            double totalMiB = memoryInfo.totalMem / bytesPerMiB;
            memoryUsage[0] = String.valueOf(totalMiB);
            memoryUsage[1] = String.valueOf(totalMiB - availableMiB);
            return memoryUsage;
        } catch (Throwable th) {
            return null;
        }
    }
}
