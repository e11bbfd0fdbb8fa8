/*
 * Hands one TRError to the optional errorCallback on WebViewJsInterface, and does nothing when
 * that callback is null.
 */
package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.models.TRError

internal class ErrorCallbackNotifier(
    private val callbacks: WebViewJsInterface,
    private val error: TRError,
) {

    fun dispatch() {
        try {
            callbacks.errorCallback?.onMinoLinDidError(error)
        } catch (t: Throwable) {
            // Callback errors are logged here rather than passed to the caller.
            ErrorReporter.logEvent("TRJSInterface.onMinoLinDidError", "callback failed: ", t)
        }
    }
}
