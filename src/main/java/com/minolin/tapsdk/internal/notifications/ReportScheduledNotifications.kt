/*
 * Collects the notification items of jobs still waiting to run under the notification tag and
 * reports them to the SDK core. Each job keeps its item as JSON in one of its tags. Any failure,
 * including a tag that fails to decode, is logged and ends the run without reporting.
 */
package com.minolin.tapsdk.internal.notifications

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.models.TRNotificationItem

fun reportScheduledNotifications(appContext: Context) {
    try {
        val workManager = WorkManager.getInstance(appContext)
        // get() blocks the calling thread until WorkManager returns the list.
        val workStatuses =
            workManager.getWorkInfosByTag("com.minolin.tapsdk.TR_Notification").get()
        val notificationItems: MutableList<TRNotificationItem> = mutableListOf()

        // With no jobs under the tag nothing is reported. With jobs but none enqueued, an empty
        // list is still reported.
        if (workStatuses.isNotEmpty()) {
            for (workStatus in workStatuses) {
                // Any state other than ENQUEUED, such as RUNNING or BLOCKED, is skipped.
                if (workStatus.state != WorkInfo.State.ENQUEUED) continue

                // Only the first tag besides the worker tag and the worker's class name (which
                // WorkManager adds) holds the notification item
                for (tag in workStatus.tags) {
                    if (tag == "com.minolin.tapsdk.TR_Notification" || tag == NotificationWorker::class.java.name) {
                        continue
                    }

                    val notificationItem =
                        NotificationUtils.json.decodeFromString(TRNotificationItem.serializer(), tag)

                    notificationItems.add(notificationItem)
                    // Stopping here keeps at most one item per job.
                    break
                }
            }

            TapSdkCore.reportScheduledNotifications(notificationItems)
        }
    } catch (t: Throwable) {
        DeviceInfoLogger.logWithDeviceInfo("reportScheduledNotifications failed: ${t.message}")
    }
}
