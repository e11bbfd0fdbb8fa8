/*
 * Schedules local notifications as wake-up alarms that broadcast to LocalNotificationReceiver, and
 * cancels them again. scheduleNotifications parses a packed string, builds one PendingIntent per
 * entry keyed by its notification ID, and saves how many entries it handled in SharedPreferences.
 * cancelAllNotifications reads that count back and cancels alarms and shown notifications for IDs
 * 1 through the count, so it only reaches entries whose IDs fall in that range.
 */
package org.torbezo.virtuallife;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Formatter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

public class NotificationHandler {
    /**
     * Holds the number of entries from the last scheduleNotifications call; each call overwrites
     * it rather than adding to it.
     */
    private static final String KEY_NOTIFICATION_COUNT = "scheduledNotificationCount";

    /**
     * Minimum field count per entry; shorter entries are skipped.
     */
    private static final int NOTIFICATION_DATA_SIZE = 8;

    public static void cancelAllNotifications() {
        Context context = Cocos2dxActivity.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences sharedPrefs = context.getSharedPreferences(VirtualLife.class.getSimpleName(), Context.MODE_PRIVATE);
        int scheduledNotificationCount = sharedPrefs.getInt(KEY_NOTIFICATION_COUNT, 0);
        for (int id = 1; id <= scheduledNotificationCount; ++id) {
            // A PendingIntent rebuilt with null extras still matches the scheduled one, because
            // matching uses the request code and the intent's target component, not its extras.
            PendingIntent pendingIntent = getPendingIntent(context, null, null, id, null, 0, null, null);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                notificationManager.cancel(id);
            }
        }
        // The count is reset to 0 even when nothing was cancelled.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, 0);
        editor.apply();
    }


    /**
     * The notification ID doubles as the request code, so each ID gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same ID, and
     * FLAG_IMMUTABLE supplies the mutability flag Android 12 and later require. Returns null only
     * when context is null.
     */
    private static PendingIntent getPendingIntent(Context context, String message, String title, int notificationId, String action, int storyId, String openMenuType, String analyticsName) {
        if (context == null) {
            return null;
        }

        Intent notificationIntent = new Intent(context, LocalNotificationReceiver.class );

        notificationIntent.putExtra("notification_id", notificationId);
        notificationIntent.putExtra("message", message);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("action", action);
        notificationIntent.putExtra("storyID", storyId);
        notificationIntent.putExtra("openMenuType", openMenuType);
        notificationIntent.putExtra("analyticsName", analyticsName);
        notificationIntent.putExtra("pushType", "Local");

        return PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static void scheduleNotifications(String notifications) {
        // Entries are separated by ';', fields within an entry by '|':
        // msg|title|seconds|notificationID|storyID|openMenuType|analyticsName|action

        String[] notificationsInfo = notifications.split(";");
        int notificationCount = 0;

        Context context = Cocos2dxActivity.getContext();
        for (String str : notificationsInfo) {
            String[] singleNotification = str.split("\\|");
            if (singleNotification.length < NOTIFICATION_DATA_SIZE) {
                continue;
            }

            String message = singleNotification[0];
            String title = singleNotification[1];
            // A non-numeric seconds, notificationID or storyID field throws NumberFormatException,
            // which ends the whole call before the count is saved.
            int seconds = Integer.parseInt(singleNotification[2]);
            int notificationId = Integer.parseInt(singleNotification[3]);
            int storyId = Integer.parseInt(singleNotification[4]);
            String openMenuType = singleNotification[5];
            String analyticsName = singleNotification[6];
            String action = singleNotification[7];

            // Escape non-ASCII characters as \\uXXXX before passing through StringEscapeUtils
            StringBuilder sb = new StringBuilder(message.length());
            Formatter formatter = new Formatter(sb);
            for (char c :  message.toCharArray()) {
                if (c < 128) {
                    sb.append(c);
                } else {
                    formatter.format("\\u%04x", (int) c);
                }
            }
            String asciiStr = sb.toString();
            asciiStr = StringEscapeUtils.unescapeJava(asciiStr);
            String finalMessage = asciiStr;
            // Every well-formed entry is counted, whatever its ID.
            notificationCount++;
            PendingIntent pendingIntent = getPendingIntent(context, finalMessage, title, notificationId, action, storyId, openMenuType, analyticsName);
            if (pendingIntent != null) {
                // The fire time is wall-clock now plus the given seconds, e.g. 3600 fires an hour
                // after this call; RTC_WAKEUP with setAndAllowWhileIdle wakes the device and can
                // fire during Doze.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, seconds);

                AlarmManager alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences(VirtualLife.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, notificationCount);
        editor.apply();
    }
}
