/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that opens
 * VirtualLife when tapped, passing the body and selected data fields as extras. Refreshed
 * registration tokens go to the running activity. A message without a notification payload still
 * posts a notification, with the app name as title and empty text.
 */
package org.torbezo.virtuallife;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMListenerReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String notificationChannelId = getString(R.string.notifications_channel_id);
        String notificationChannelName = getString(R.string.notifications_channel_name);

        // Any failure while building or posting the notification drops the message without notice.
        try {
            String message = "";
            String title = "";
            RemoteMessage.Notification n = remoteMessage.getNotification();
            if (n != null){
                message = n.getBody();
                title = n.getTitle();
            }
            // Falls back to the app name when the payload has no title or an empty one.
            if (title == null || title.equals("")){
                title = getString(R.string.app_name);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Creates the channel only when it is missing; later messages reuse it.
                if (notificationManager.getNotificationChannel(notificationChannelId) == null) {
                    NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                Intent intent = new Intent(this, org.torbezo.virtuallife.VirtualLife.class);
                // A null body becomes "ERROR" in the extra, while the notification text is set to
                // the body as it is.
                intent.putExtra("pushMsg", message != null ? message : "ERROR");

                String val = data.get("pushType");
                if (val != null){
                    intent.putExtra("pushType", val);
                }

                val = data.get("storyID");
                // storyID is forwarded only when non-empty; the other keys are forwarded whenever
                // present, even if empty.
                if (val != null && !val.isEmpty()){
                    intent.putExtra("storyID", val);
                }

                val = data.get("openMenuType");
                if (val != null){
                    intent.putExtra("openMenuType", val);
                }

                val = data.get("analyticsName");
                if (val != null){
                    intent.putExtra("analyticsName", val);
                }

                int pushNotificationCode = 0;
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
                // message replaces the extras of an earlier unopened notification.
                PendingIntent pi = PendingIntent.getActivity(this, pushNotificationCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder b = new NotificationCompat.Builder(this, notificationChannelId);
                b.setSmallIcon(R.drawable.ic_stat_default)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_full))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .addAction(0, "Open", pi);

                // With the fixed id 1, each new message replaces the notification already shown
                // instead of adding another.
                notificationManager.notify(1, b.build());
            }
        }catch (Exception ignored){}
    }

    /**
     * The token reaches the app only when a VirtualLife instance exists; otherwise it is not
     * stored here.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        VirtualLife virtualLife = VirtualLife.getInstance();
        if (virtualLife != null) {
            virtualLife.setNotificationRegistrationId(token);
        }
    }
}
