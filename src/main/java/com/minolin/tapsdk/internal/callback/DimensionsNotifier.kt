package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.models.configuration.DialogDimensions
import com.minolin.tapsdk.internal.state.DimensionsState
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class DimensionsNotifier(
    private val callbacks: WebViewJsInterface,
    private val dimensions: DialogDimensions,
) {

    fun dispatch() {
        try {
            // Only dimensions.height reaches the state handler. Nothing happens when stateListener
            // is null, and handler errors are logged.
            callbacks.stateListener?.invoke(DimensionsState(dimensions.height))
        } catch (t: Throwable) {
            ErrorReporter.logEvent("TRJSInterface.updateWebViewDimensions", "callback failed: ", t)
        }
    }
}
