/*
 * Tags a message with the device's manufacturer, model and Android API level and sends it to
 * ErrorReporter under the "NotificationHelper" tag.
 */
package com.minolin.tapsdk.internal.notifications;

import android.os.Build;

import com.minolin.tapsdk.internal.utils.ErrorReporter;

import kotlin.text.StringsKt;

public abstract class DeviceInfoLogger {
    public static final void logWithDeviceInfo(String message) {
        String manufacturer = Build.MANUFACTURER;
        // Spaces are replaced with dashes.
        String encodedManufacturer = manufacturer.replace(' ', '-');
        String model = Build.MODEL;
        String encodedModel = model.replace(' ', '-');
        StringBuilder sb = new StringBuilder();
        sb.append(encodedManufacturer);
        sb.append(' ');
        sb.append(encodedModel);
        sb.append(" api: ");
        sb.append(Build.VERSION.SDK_INT);
        // With manufacturer "Maker One", model "Tab 7" and API 33, a message "msg" is logged as
        // "msg [Maker-One Tab-7 api: 33]"; because spaces become dashes, the single space always
        // separates manufacturer from model.
        String deviceInfo = sb.toString();
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(message);
        messageBuilder.append(" [");
        messageBuilder.append(deviceInfo);
        messageBuilder.append(']');
        ErrorReporter.logEvent("NotificationHelper", messageBuilder.toString(), null, null, null, null, 120);
    }
}
