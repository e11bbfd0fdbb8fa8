package com.minolin.tapsdk.internal.storage

import android.content.Context
import com.minolin.tapsdk.internal.utils.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads user-identifier and API token from SharedPreferences and provides them
 * back on the Main thread (via the supplied callback).
 */
suspend fun loadParameters(context: Context, callback: (String, String) -> Unit) {
    try {
        val prefs = context.getSharedPreferences("tr_orca_params", Context.MODE_PRIVATE)
        // A missing key yields an empty string.
        val userIdentifier = prefs.getString("user_identifier", "").toString()
        val apiToken = prefs.getString("api_token", "").toString()

        // The callback runs on the Main thread; if loading fails, it is never called, and its own
        // exceptions are logged as failed-113.
        withContext(Dispatchers.Main) {
            deliverParameters(callback, apiToken, userIdentifier)
        }
    } catch (t: Throwable) {
        ErrorReporter.logEvent("ParameterStorage", "failed-113", t)
    }
}
