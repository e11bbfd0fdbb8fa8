/*
 * Stores the user identifier and API token twice: as ParameterStorage headers and params, and in
 * the "tr_orca_params" preferences that loadParameters reads back.
 */
package com.minolin.tapsdk.internal.storage

import android.content.Context
import com.minolin.tapsdk.internal.utils.ErrorReporter

/**
 * Saves user identifier and API token both in memory and SharedPreferences.
 */
fun saveParameters(
    userIdentifier: String?,
    apiToken: String,
    context: Context
) {
    // Separate try blocks let the preferences write run even if the in-memory update fails.
    try {
        // A null identifier becomes an empty string everywhere, matching loadParameters' empty
        // default.
        ParameterStorage.headers["X-User-Identifier"] = userIdentifier ?: ""
        ParameterStorage.params["user_identifier"] = userIdentifier ?: ""
        ParameterStorage.headers["X-Api-Token"] = apiToken
        ParameterStorage.params["api_token"] = apiToken
    } catch (t: Throwable) {
        ErrorReporter.logEvent("ParameterStorage", "failed-109", t)
    }

    try {
        val prefs = context.getSharedPreferences("tr_orca_params", Context.MODE_PRIVATE)
        prefs.edit()
            .putString("api_token", apiToken)
            .putString("user_identifier", userIdentifier ?: "")
            .apply()
    } catch (t: Throwable) {
        ErrorReporter.logEvent("ParameterStorage", "failed-110", t)
    }
}
