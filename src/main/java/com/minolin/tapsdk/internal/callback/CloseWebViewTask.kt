package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.state.ClosingState
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal fun closeWebViewTask(instance: WebViewJsInterface) {
    // Callback exceptions are logged, not thrown. A null stateListener skips the call.
    try {
        instance.stateListener?.invoke(ClosingState)
    } catch (e: Throwable) {
        ErrorReporter.logEvent("TRJSInterface.closeWebView", "callback failed: ", e)
    }
}
