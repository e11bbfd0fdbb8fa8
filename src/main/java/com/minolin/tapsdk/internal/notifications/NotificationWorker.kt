/*
 * Posts one scheduled offer as a system notification when WorkManager runs this work. The offer
 * arrives as a JSON-encoded TRNotificationItem in the work's tags. doWork may first block on a
 * lock while stored parameters load. processOffers then decodes the item, checks
 * canShowNotification and builds a notification whose tap opens TRNotificationActivity with the
 * item in its extras. It then logs a SEEN event.
 */
package com.minolin.tapsdk.internal.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.models.TRNotificationItem
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.storage.loadParameters
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationWorker(context: Context, params: WorkerParameters): Worker(context, params) {

    override fun doWork(): Result {
        // when the SDK isn't running, load the stored parameters first (waits up to 20 seconds)
        val lock = Object()
        val state = TapSdkCore.stateHolder.state
        // When the SDK is already initialized or initializing, the wait is skipped and posting
        // starts at once.
        if (state != SdkState.initialized && state != SdkState.initializing) {
            CoroutineScope(Dispatchers.Default).launch {
                loadParameters(applicationContext, NotificationWorkerRequest(this@NotificationWorker, lock))
            }
            synchronized(lock) {
                // wait returns when the lock is notified or after the timeout, so posting goes
                // ahead even if loading never signals.
                lock.wait(20 * 1000L)
            }
        }

        processOffers(applicationContext, tags)
        return Result.success()
    }


    /**
     * If no tag is left after filtering, nothing is posted; a tag that fails to decode throws,
     * because decoding sits outside the try.
     */
    private fun processOffers(context: Context, tags: Set<String>) {
        // Post the first offer found in the work tags as a notification; WorkManager also tags the
        // work with the worker's class name.
        val notificationItem = tags.firstOrNull { it != "com.minolin.tapsdk.TR_Notification" && it != javaClass.name }
            ?.let { serialized ->
                NotificationUtils.json.decodeFromString(TRNotificationItem.serializer(), serialized)
            } ?: return
        val bitmap = NotificationUtils.loadNotificationImage(context, notificationItem.imageUrl)
        try {
            if(NotificationUtils.canShowNotification(context, notificationItem)) {
                NotificationUtils.createNotificationChannel(context)

                val intent = Intent(context, TRNotificationActivity::class.java)
                    .apply {
                        putExtras(Bundle().apply {
                            putString("notificationItem", NotificationUtils.json.encodeToString(TRNotificationItem.serializer(), notificationItem))
                        })
                        flags = flags + Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    }

                // The request code is the hash of the current time in milliseconds as text, so
                // posts made in different milliseconds usually get different codes.
                val pendingIntent = PendingIntent.getActivity(
                    context, System.currentTimeMillis().toString().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE
                )
                val builder = NotificationCompat.Builder(context, "com.minolin.tapsdk.offers_notification_channel_id")
                    .setSmallIcon(R.drawable.ic_stat_offer)
                bitmap?.let {
                    builder.setLargeIcon(it)
                }
                builder.setContentTitle(notificationItem.title)
                    .setContentText(notificationItem.body)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                val nm = NotificationManagerCompat.from(context)

                val tag = "com.minolin.tapsdk.TR_offers_tag_"
                // The upper bound of nextInt is exclusive, so ids run from 1 to 999998; a repeated
                // id under the same fixed tag prefix replaces the earlier notification.
                val id = Random.nextInt(1, 999999)

                nm.notify(tag + id, id, builder.build())
                NotificationUtils.logNotificationEvent(notificationItem, NotificationEvent.SEEN)
            }
        } catch (t: Throwable) {
            // Any failure while building or posting is logged with device info and swallowed, so
            // doWork still reports success.
            DeviceInfoLogger.logWithDeviceInfo("postOfferNotification $t")
        }
    }
}
