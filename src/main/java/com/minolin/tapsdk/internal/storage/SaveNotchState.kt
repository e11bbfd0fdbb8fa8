/*
 * Persists the notch flag under "has_notch" in the same "tr_orca_params" preferences, logging any
 * failure instead of throwing.
 */
package com.minolin.tapsdk.internal.storage

import android.content.Context
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.internal.webview.TRWebViewActivity

/**
 * Saves notch state
 */
fun saveNotchState(webViewActivity: TRWebViewActivity, hasNotch: String) {
    try {
        val sharedPref = webViewActivity.getSharedPreferences("tr_orca_params", Context.MODE_PRIVATE)
        // apply() writes asynchronously, returning before the disk write finishes.
        sharedPref.edit()
            .putString("has_notch", hasNotch)
            .apply()
    } catch (t: Throwable) {
        ErrorReporter.logEvent("ParameterStorage", "failed-106", t)
    }
}
