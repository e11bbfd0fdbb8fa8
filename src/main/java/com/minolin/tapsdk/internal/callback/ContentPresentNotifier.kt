package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class ContentPresentNotifier(
    private val callbacks: WebViewJsInterface,
    private val contentConfig: String,
) {

    fun dispatch() {
        try {
            // configurationHandler always runs. Any throw is logged so the caller never sees it.
            callbacks.configurationHandler.invoke(contentConfig)
        } catch (t: Throwable) {
            ErrorReporter.logEvent("TRJSInterface.presentContentWithConfiguration", "callback failed: ", t)
        }
    }
}
