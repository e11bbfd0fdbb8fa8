package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.state.AbandonState
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class AbandonButtonNotifier(val callbacks: WebViewJsInterface) {

    fun dispatch() {
        try {
            // No-op when stateListener is null. A failing state handler is logged, not propagated.
            callbacks.stateListener?.invoke(AbandonState)
        } catch (t: Throwable) {
            ErrorReporter.logEvent("TRJSInterface.showAbandonButton", "callback failed: ", t)
        }
    }
}
