/*
 * Delivers an SDK error to the error callback held by TapSdkCore. If the callback throws, the
 * failure is logged with the error code and the core state and is not propagated.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class NotifyErrorCoroutine(
    private val error: TRError
) {
    fun run() {
        try {
            TapSdkCore.errorCallback.onMinoLinDidError(error)
        } catch (e: Throwable) {
            ErrorReporter.logEvent(
                "MinoLin.onMinoLinDidError",
                "userErrorCallback failed. error: ${error.code} " +
                        "internal state: ${TapSdkCore.stateHolder.state}",
                e
            )
        }
    }
}
