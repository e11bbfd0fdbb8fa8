/*
 * Derives screen size and shape from the system display metrics and checks one device feature.
 * These results feed layout decisions such as dialog sizing. Every value is read fresh from
 * Resources.getSystem() on each call.
 */
package com.minolin.tapsdk.internal.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.minolin.tapresearchkotlinsdk.R;
import com.minolin.tapsdk.internal.webview.TRWebViewActivity;

public abstract class DisplayUtils {
    /**
     * Builds a "WxH" string in dp. With a hinge sensor and a tablet-shaped screen, it reports
     * height first and then half the width. For example, 2000×1600 px at density 2 gives
     * "800.0x500.0" instead of "1000.0x800.0". The halving is integer division done before
     * dividing by density.
     */
    public static String getScreenSize(Context context) {
        return (hasHingeAngleSensor(context) && isTablet()) ? ((Resources.getSystem().getDisplayMetrics().heightPixels / Resources.getSystem().getDisplayMetrics().density) + "x" + ((Resources.getSystem().getDisplayMetrics().widthPixels / 2) / Resources.getSystem().getDisplayMetrics().density)) : ((Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density) + "x" + (Resources.getSystem().getDisplayMetrics().heightPixels / Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * A screen counts as tablet-shaped when its short side exceeds 70% of its long side, in either
     * orientation. 1080×2400 fails (1080 ≤ 1680), while 1600×2000 passes (1600 > 1400).
     */
    public static boolean isTablet() {
        if (Resources.getSystem().getDisplayMetrics().widthPixels > Resources.getSystem().getDisplayMetrics().heightPixels) {
            return ((float) (Resources.getSystem().getDisplayMetrics().heightPixels)) > Resources.getSystem().getDisplayMetrics().widthPixels * 0.7f;
        }
        return ((float) (Resources.getSystem().getDisplayMetrics().widthPixels)) > Resources.getSystem().getDisplayMetrics().heightPixels * 0.7f;
    }

    /**
     * Reads R.bool.disable_orientation_control from the activity's resources, and answers false if
     * the lookup throws.
     */
    public static boolean isOrientationControlDisabled(TRWebViewActivity activity) {
        try {
            return activity.getResources().getBoolean(R.bool.disable_orientation_control);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * The hinge-angle feature is only queried on API 30 and later. Older releases and any lookup
     * failure answer false.
     */
    public static boolean hasHingeAngleSensor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                return context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }
}
