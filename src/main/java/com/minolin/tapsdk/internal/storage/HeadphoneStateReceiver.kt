/*
 * Records from a headset-plug broadcast whether headphones are connected, as "0" or "1" in the
 * shared ParameterStorage params, then unregisters itself after the first broadcast it receives.
 */
package com.minolin.tapsdk.internal.storage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minolin.tapsdk.internal.utils.ErrorReporter

/**
 * Headphone-state BroadcastReceiver
 */
class HeadphoneStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        try {
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                try {
                    // A missing state extra reads as -1, which matches neither branch, so the
                    // stored value stays unchanged.
                    if (intent.getIntExtra("state", -1) == 0) {
                        ParameterStorage.params["is_headphones_connected"] = "0"
                    }
                    if (intent.getIntExtra("state", -1) == 1) {
                        ParameterStorage.params["is_headphones_connected"] = "1"
                    }
                } catch (t: Throwable) {
                    ErrorReporter.logEvent("ParameterStorage", "failed-114", t)
                }
            }
            // Runs for any action, not only headset plug; an unregistration failure is swallowed
            // below.
            context?.unregisterReceiver(this)
        } catch (_: Throwable) {
            // ignore
        }
    }
}
