package com.minolin.tapsdk.internal.notifications

import android.content.res.Resources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadNotificationImage(activity: TRNotificationActivity) {
    // Try to load the notification item image
    val notificationItem = activity.notificationItem ?: return
    val imageUrl = notificationItem.imageUrl
    // With no item or a blank URL, imageShown stays false and handleNotificationAction does not
    // wait for display.
    if (imageUrl.isNullOrBlank()) return

    val bitmap = NotificationUtils.loadNotificationImage(
        activity,
        imageUrl
    )

    withContext(Dispatchers.Main) {
        // Show the image only if it is vertically oriented and the screen is too
        if (bitmap == null ||
            bitmap.height < bitmap.width ||
            Resources.getSystem().displayMetrics.heightPixels <
            Resources.getSystem().displayMetrics.widthPixels
        ) return@withContext

        // Scaled by density. Example: density 2.0 and a 300x600 bitmap give a 600x1200 minimum
        // size.
        val finalBanHeight: Int = (activity.resources.displayMetrics.density *
                bitmap.height).toInt()
        val finalBanWidth: Int = (activity.resources.displayMetrics.density *
                bitmap.width).toInt()

        activity.imageView?.minimumHeight = finalBanHeight
        activity.imageView?.minimumWidth = finalBanWidth
        activity.imageView?.setImageBitmap(bitmap)

        activity.lastShownTime = System.currentTimeMillis()
        // Set after lastShownTime, since handleNotificationAction reads both to hold the image for
        // 2 s.
        activity.imageShown = true
    }
}
