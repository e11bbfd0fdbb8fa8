/*
 * Cancels every WorkManager job under the notification tag, then removes active notifications
 * whose tag starts with the offers prefix. Any failure is logged with device info rather than
 * thrown.
 */
package com.minolin.tapsdk.internal.notifications

import android.app.NotificationManager
import android.content.Context

import androidx.work.WorkManager

fun cancelOffersNotifications(context: Context) {
    try {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelAllWorkByTag("com.minolin.tapsdk.TR_Notification")

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        for (n in notificationManager.activeNotifications) {
            // Tagged notifications are cancelled by tag and id together.
            if (n.tag != null && n.tag.startsWith("com.minolin.tapsdk.TR_offers_tag")) {
                notificationManager.cancel(n.tag, n.id)
            }
        }
    } catch (t: Throwable) {
        DeviceInfoLogger.logWithDeviceInfo("cancelAllOffersNotifications failed: ${t.message}")
    }
}
