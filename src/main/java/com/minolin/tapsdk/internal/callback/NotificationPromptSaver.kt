/*
 * Stores the notification prompt settings in private shared preferences, then runs the given
 * permission task on the main thread.
 */
package com.minolin.tapsdk.internal.callback

import android.content.Context
import com.minolin.tapsdk.internal.models.TRNotificationOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotificationPromptSaver(
    private val context: Context,
    private val settings: TRNotificationOptions,
    private val mainAction: NotificationPermissionTask,
) {

    suspend fun save() {
        // commit() writes synchronously before mainAction runs, so the task sees the new values;
        // the interval is stored in milliseconds, so 60 seconds becomes 60000.
        context.getSharedPreferences("com.minolin.tapsdk.internal.tap_research_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("notification_can_prompt", settings.canPrompt)
            .putLong("notification_reprompt_interval_millis", settings.repromptIntervalSeconds * 1000L)
            .commit()

        // Ensure main action is executed on main thread
        withContext(Dispatchers.Main) {
            mainAction.invoke()
        }
    }
}
