/*
 * Runs as a no-argument task that reports an initialization timeout: when TapSdkCore.initSettled
 * is still false, the default error callback receives a timeout TRError and the current SDK state
 * is logged.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.models.TRError

internal object InitTimeoutTask : () -> Unit {
    override fun invoke() {
        // Reports only while initSettled is still false. Otherwise this run does nothing.
        if (!TapSdkCore.initSettled) {
            TapSdkCore.defaultErrorCallback.onMinoLinDidError(
                TRError(-9999999, "internal initialization timeout")
            )
            // Including stateHolder.state shows where initialization stood when the timeout fired.
            ErrorReporter.logEvent(
                "MinoLin.startTimerTask",
                "initialization timed out. internal state: ${TapSdkCore.stateHolder.state}"
            )
        }
    }
}
