package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.state.CloseState
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class CloseButtonNotifier(private val callbacks: WebViewJsInterface) {

    fun dispatch() {
        try {
            // CloseState is sent only if stateListener is set. Handler exceptions are logged and
            // swallowed.
            callbacks.stateListener?.invoke(CloseState)
        } catch (t: Throwable) {
            ErrorReporter.logEvent("TRJSInterface.showCloseButton", "callback failed: ", t)
        }
    }
}
