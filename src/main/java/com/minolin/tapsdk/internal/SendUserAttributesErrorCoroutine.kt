/*
 * Reports that user attributes could not be sent by passing an SDK_NOT_READY error to the given
 * callback. An exception thrown by that callback is logged with the core state and is not
 * rethrown.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.TapErrorCodes
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class SendUserAttributesErrorCoroutine(
    private val errorCallback: TRErrorCallback
) {
    fun run() {
        try {
            errorCallback.onMinoLinDidError(
                TapErrorCodes.SDK_NOT_READY.run { TRError(code, errorMessage) }
            )
        } catch (e: Throwable) {
            ErrorReporter.logEvent(
                "MinoLin.sendUserAttributes",
                "exception occurred. internal state: ${TapSdkCore.stateHolder.state}",
                e
            )
        }
    }
}
