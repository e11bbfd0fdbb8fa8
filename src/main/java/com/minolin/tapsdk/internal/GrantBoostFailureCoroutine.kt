/*
 * Reports a failed boost grant: builds an unsuccessful response carrying the SDK_NOT_READY error
 * and hands it to the listener, logging anything thrown along the way with the core's current
 * state.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRGrantBoostResponseListener
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRGrantBoostResponse
import com.minolin.tapsdk.utils.TapErrorCodes
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class GrantBoostFailureCoroutine(
    private val listener: TRGrantBoostResponseListener?
) {
    fun run() {
        try {
            val response = TRGrantBoostResponse(
                success = false,
                error = TapErrorCodes.SDK_NOT_READY.run { TRError(code, errorMessage) }
            )
            // When the listener is null, the response is built and then dropped.
            listener?.onGrantBoostResponse(response)
        } catch (e: Throwable) {
            ErrorReporter.logEvent(
                "MinoLin.grantBoost",
                "exception occurred. internal state: ${TapSdkCore.stateHolder.state}",
                e
            )
        }
    }
}
