package com.minolin.tapsdk.internal.notifications

import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.state.SdkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Waits for the activity's lock, then handles the notification if the SDK is initialized,
 * or hands off to the app and finishes the activity otherwise.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
internal suspend fun handleNotificationWhenReady(activity: TRNotificationActivity) {
    // Wait at most 6 seconds to be notified before checking the SDK state
    synchronized(activity.lock) {
        // Returns early if notified, otherwise after 6000 ms; runCatching swallows an interrupt so
        // the state check below still runs.
        runCatching { 
            (activity.lock as java.lang.Object).wait(6000) 
        }
    }
    if (TapSdkCore.stateHolder.state == SdkState.initialized) {
        val notification = activity.notificationItem
        // The isLoadRequested flag makes handling start at most once per activity, even if this
        // runs again.
        if (notification != null && !activity.isLoadRequested) {
            activity.isLoadRequested = true
            CoroutineScope(Dispatchers.Default).launch { 
                handleNotificationAction(activity, notification) 
            }
        }
    } else {
        // Set here too, so later checks on this activity skip loading after the hand-off.
        activity.isLoadRequested = true
        TRNotificationActivity.launchAppLauncher(activity)
        activity.finish()
    }
}
