/*
 * Requests the notification permission through the currently resumed activity when the permission
 * is not yet granted and the device runs Android 13 or later. It does nothing when no activity is
 * resumed, the reference is empty, or the activity is destroyed. The handler is built on the
 * calling thread, and the permission flow runs in a new IO coroutine. Any Throwable raised
 * directly in this block is logged with device info.
 */
package com.minolin.tapsdk.internal.callback

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.notifications.checkNotificationPermission
import com.minolin.tapsdk.internal.notifications.DeviceInfoLogger
import com.minolin.tapsdk.internal.notifications.NotificationUtils
import com.minolin.tapsdk.internal.notifications.PermissionResultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object NotificationPermissionTask : () -> Unit {
    override fun invoke() {
        // Both a null resumedActivity and a null get() result end the call here.
        val activity = TapSdkCore.lifecycleObserver.resumedActivity?.get() ?: return

        // If we're destroyed, get out of here
        if (activity.isDestroyed) return

        val channelCreated = NotificationUtils.channelCreated
        try {
            NotificationManagerCompat.from(activity)
            // request the permission only where it is missing and the platform requires it
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ) {
                val handler = PermissionResultHandler(activity)
                // launch returns at once, so exceptions thrown inside checkNotificationPermission
                // are not caught by the surrounding try.
                CoroutineScope(Dispatchers.IO).launch {
                    checkNotificationPermission(
                        activity,
                        handler
                    )
                }
            }
        } catch (e: Throwable) {
            DeviceInfoLogger.logWithDeviceInfo("requestPostNotificationPermissions $e")
        }
    }
}
