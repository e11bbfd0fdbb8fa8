/*
 * When given true, shows the system dialog for posting notifications. A background coroutine then
 * polls for the grant for up to nine seconds and records the request time in the SDK preferences.
 * That stored time is what checkNotificationPermission compares against the reprompt interval.
 * When given false, nothing happens.
 */
package com.minolin.tapsdk.internal.notifications

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PermissionResultHandler(private val activity: Activity) : (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // Request notification permission Android system dialog
            val NOTIF_PERMISSION_REQUEST_CODE = 2345431
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIF_PERMISSION_REQUEST_CODE
            )
            // Wait for permission result
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // 0..8 gives nine one-second waits. The loop stops early once the permission
                    // is granted, and the request time is written after the loop whether or not it
                    // was granted.
                    for (i in 0..8) {
                        delay(1000L)
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) == PackageManager.PERMISSION_GRANTED
                        ) break
                    }
                } catch (t: Throwable) {
                    // If polling is cancelled or throws, the request time is not stored, so the
                    // reprompt interval is not restarted.
                    return@launch
                }
                try {
                    val sharedPreferencesKey =
                        "com.minolin.tapsdk.internal.tap_research_preferences"
                    val generalPreferences =
                        activity.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE)
                    // commit() writes synchronously, which blocks only this Default-dispatcher
                    // thread. A failed write is silently dropped.
                    generalPreferences.edit()
                        .putLong(
                            "last_notification_permission_request_millis",
                            System.currentTimeMillis()
                        )
                        .commit()
                } catch (t: Throwable) {
                }
            }
        }
    }
}
