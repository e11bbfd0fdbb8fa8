/*
 * Decides from stored SDK preferences whether the notification permission prompt may be shown now.
 * The answer is passed to a callback on the main thread.
 */
package com.minolin.tapsdk.internal.notifications

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkNotificationPermission(activity: Activity, onPermissionResult: (Boolean) -> Unit) {
    // Is the notification permission prompt enabled?
    val sharedPreferencesKey =
        "com.minolin.tapsdk.internal.tap_research_preferences"
    val generalPreferences = activity.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE)
    val notificationCanPrompt = generalPreferences.getBoolean("notification_can_prompt", false)

    // Is it not too soon to prompt again (according to the reprompt interval)?
    val lastPermissionRequestTime =
        generalPreferences.getLong("last_notification_permission_request_millis", 0L)
    val repromptInterval =
        generalPreferences.getLong("notification_reprompt_interval_millis", 0L)
    // Example: a last request at 1,000 ms, an interval of 5,000 ms and now at 4,000 ms give 3,000
    // < 5,000, so it is too soon. With neither value stored, both are 0 and it is never too soon.
    val tooSoonToPrompt =
        System.currentTimeMillis() - lastPermissionRequestTime < repromptInterval

    // Preferences are read on the caller's dispatcher; only the callback is switched to Main.
    withContext(Dispatchers.Main) {
        onPermissionResult(notificationCanPrompt && !tooSoonToPrompt)
    }
}
