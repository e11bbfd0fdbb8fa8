/*
 * Adjusts a Frame in place, and only on devices with a hinge sensor. It centres the frame
 * horizontally and picks one of two candidate heights. It then caps tall frames that have a small
 * corner radius. All sizes are in dp, taken from the system display metrics.
 */
package com.minolin.tapsdk.internal.webview;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.minolin.tapsdk.internal.models.configuration.Frame;
import com.minolin.tapsdk.internal.models.configuration.Layer;
import com.minolin.tapsdk.internal.utils.DisplayUtils;

public abstract class DialogSizeHelper {
    public static void adjustDialogSize(Activity activity, Frame frame, Layer layer, Float portraitHeight, Float landscapeHeight) {
        // Only foldable devices get their dialog frame centered and resized
        if (DisplayUtils.hasHingeAngleSensor(activity)) {
            // Screen width in dp is truncated to a whole number before use.
            float screenWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density);
            Float width = frame.width;
            // Centres the frame. For example, 1768 px at density 2 gives 884 dp, so a 600 dp width
            // yields x 142. A null width counts as 0 and puts x at half the screen.
            frame.x = (screenWidth - (width != null ? width.floatValue() : 0.0f)) / 2.0f;
            if (DisplayUtils.isTablet()) {
                frame.height = portraitHeight;
            } else {
                // Tablet-shaped screens always take portraitHeight. Other screens take
                // portraitHeight in portrait orientation and landscapeHeight otherwise, so the
                // chosen height may be null.
                frame.height = Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? portraitHeight : landscapeHeight;
            }
            // x is always set above, so in practice this check guards height, width and the
            // layer's cornerRadius.
            if (frame.x != null && frame.height != null && frame.width != null && layer != null && layer.cornerRadius != null) {
                float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels / Resources.getSystem().getDisplayMetrics().density;
                if (layer.cornerRadius.floatValue() < 100.0f) {
                    Float height = frame.height;
                    // A frame taller than half the screen with cornerRadius under 100 is set to
                    // 90% of the screen height. For example, heightPixels 2000 at density 2 gives
                    // screenHeight of 1000, so a height of 600 exceeds 500 and becomes 900.
                    if (height.floatValue() > screenHeight / 2.0f) {
                        frame.height = Float.valueOf((Resources.getSystem().getDisplayMetrics().heightPixels * 0.9f) / Resources.getSystem().getDisplayMetrics().density);
                    }
                }
            }
        }
    }
}
