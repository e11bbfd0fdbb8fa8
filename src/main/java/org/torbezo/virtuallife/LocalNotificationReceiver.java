/*
 * Posts a local notification when a broadcast arrives. Story, menu, analytics, push-type and
 * message extras are copied from the incoming intent into an intent that reopens VirtualLife. That
 * intent is wrapped in a PendingIntent shared by tapping the body and by the action button. The
 * notification channel is created if needed, and the notification is posted under the incoming
 * notification id.
 */
package org.torbezo.virtuallife;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id defaults to 0, so such notifications share id 0 and replace one another. A
        // missing storyID is 0 and is not forwarded.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        String type = intent.getStringExtra("pushType");
        final int storyID = intent.getIntExtra("storyID", 0);
        String openMenuType = intent.getStringExtra("openMenuType");
        String analyticsName = intent.getStringExtra("analyticsName");
        String title = intent.getStringExtra("title");
        String action = intent.getStringExtra("action");
        Intent mainIntent = new Intent(context, VirtualLife.class);

        if (storyID != 0) {
            // storyID arrives as an int but is forwarded as a String extra.
            mainIntent.putExtra("storyID", String.valueOf(storyID));
        }
        mainIntent.putExtra("openMenuType", openMenuType);
        mainIntent.putExtra("analyticsName", analyticsName);
        // A null push type becomes "Local" and a null message becomes "ERROR" in the forwarded
        // extras. The notification text itself still uses the raw message.
        mainIntent.putExtra("pushType", type != null ? type : "Local");
        mainIntent.putExtra("pushMsg", message != null ? message : "ERROR");
        // REORDER_TO_FRONT brings an existing VirtualLife activity forward instead of starting a
        // second one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Using notificationId as the request code keeps one PendingIntent per id. With
        // UPDATE_CURRENT, a later notification with the same id replaces the extras of the earlier
        // intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationId,
                mainIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_full);  //icon
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.notifications_channel_id);
        // The channel is created with default importance on first use. NotificationChannel
        // requires API 26 or later.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // If the channel doesn't exist, create a new channel
            CharSequence channelName = context.getString(R.string.notifications_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A null or empty title falls back to the app name.
        title = (title == null || title.isEmpty()) ? context.getString(R.string.app_name) : title;
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title).setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_default)
                .setLargeIcon(largeIconBitmap).setTicker(message)
                .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent).addAction(0, action, pendingIntent);

        // BigTextStyle lets a long message expand past one line in the notification shade.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        notification.setStyle(bigTextStyle);
        notification.setGroup("grup_id");
        notificationManager.notify(notificationId, notification.build());
    }
}
