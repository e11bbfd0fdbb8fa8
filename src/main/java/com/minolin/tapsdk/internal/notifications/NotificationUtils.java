/*
 * Decides whether a local notification item may be shown, and logs each refusal through
 * logNotificationEvent. loadNotificationImage fetches an image, and saveBitmap keeps a copy in the
 * app cache so that a later call with the same URL reads the file. createNotificationChannel
 * registers the channel once per process, using the shared static channelCreated flag. Image and
 * cancel failures are swallowed, while JSON errors are rethrown unchecked.
 */
package com.minolin.tapsdk.internal.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.minolin.tapsdk.internal.models.TRNotificationItem;
import com.minolin.tapsdk.internal.storage.ParameterRegistry;
import com.minolin.tapsdk.internal.utils.ErrorReporter;
import com.minolin.tapsdk.internal.webview.TRWebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import kotlin.text.StringsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationUtils {
    /**
     * Built from the library defaults as adjusted by JsonConfigurer; logNotificationEvent encodes
     * items with it.
     */
    public static final Json json = JsonKt.Json(Json.Default, JsonConfigurer.INSTANCE);

    public static boolean channelCreated = false;

    public static void cancelSurveyNotification(TRWebViewActivity webViewActivity) {
        // Does nothing unless the active_survey_notification parameter is enabled, and any error
        // from the notification service is ignored.
        if (ParameterRegistry.INSTANCE.isParameterEnabled("active_survey_notification")) {
            try {
                ((NotificationManager) webViewActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3187027);
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Runs three checks in order and stops at the first one that fails, logging DISABLED_IN_APP,
     * EXPIRED or DISABLED_IN_SYSTEM_SETTINGS; the in-app switch counts as on when the preference
     * was never written.
     */
    public static boolean canShowNotification(Context context, TRNotificationItem item) {
        NotificationEvent event;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.minolin.tapsdk.internal.tap_research_preferences", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("tap-notifications-enabled", true)) {
            event = NotificationEvent.DISABLED_IN_APP;
            logNotificationEvent(item, event);
            return false;
        }
        // Items scheduled more than a day ago are expired; dates that fail to parse are not.
        String scheduledDate = item.scheduledDate;
        boolean expired;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The pattern reads Z as literal text, so without UTC here the time would be taken in
            // the device's zone. Adding 86400000 ms gives one day: an item scheduled 25 hours ago
            // is expired, one scheduled 23 hours ago is not.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            expired = format.parse(scheduledDate).getTime() + 86400000L < System.currentTimeMillis();
        } catch (Exception e) {
            // A null or malformed scheduledDate makes parse throw, and the item is let through.
            expired = false;
        }
        if (expired) {
            event = NotificationEvent.EXPIRED;
            logNotificationEvent(item, event);
            return false;
        }
        NotificationManagerCompat.from(context);
        // Only an explicit denial blocks the item.
        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
            event = NotificationEvent.DISABLED_IN_SYSTEM_SETTINGS;
            logNotificationEvent(item, event);
            return false;
        }
        return true;
    }

    public static Bitmap loadNotificationImage(Context context, String imageUrl) {
        String filePath;
        InputStream inputStream = null;

        BitmapFactory.Options options;
        try {
            if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
                return null;
            }

            // The name comes from the URL's hashCode, so repeated calls with one URL reach the
            // same file.
            filePath = context.getCacheDir().getPath() + "/tr-" + imageUrl.hashCode() + ".png";

            if (new File(filePath).exists()) {
                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(filePath, options);
            } else {
                HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(imageUrl).openConnection());
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                inputStream = httpURLConnection.getInputStream();

                // If decoding yields null, saveBitmap writes nothing and null is returned; network
                // exceptions go to the catch and also give null.
                Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);

                saveBitmap(decodeStream, filePath);

                return decodeStream;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // A failure while closing escapes unchecked, unlike the other errors, which
                    // become null.
                    throw sneakyThrow(e);
                }
            }
        }
    }

    public static void createNotificationChannel(Context context) {
        if (channelCreated) {
            return;
        }

        // Set before the channel is built, so later calls return early even if this call throws.
        channelCreated = true;
        // Low importance, with sound, lights and vibration turned off. Notifications must be
        // posted to this same channel id.
        NotificationChannel notificationChannel = new NotificationChannel("com.minolin.tapsdk.offers_notification_channel_id", " ", NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setDescription(" ");
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return;
        }

        File file = new File(filePath);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            // Write errors are ignored, and the stream is still closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException unused) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
        }
    }

    public static void logNotificationEvent(TRNotificationItem item, NotificationEvent event) {
        try {
            // The item is encoded to text with the kotlinx serializer, then parsed again into a
            // JSONObject for the payload.
            String serializedItem = json.encodeToString(TRNotificationItem.Companion.serializer(), item);

            JSONObject payload = new JSONObject(serializedItem);
            ErrorReporter.logEvent(
                    "v4_analytics",
                    event.eventType,
                    null,
                    "local_notifications",
                    event.eventName,
                    payload,
                    8);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to an erased type rethrows the original throwable unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
