/*
 * Forwards the init payload to the interface's initCompleteHandler, logging rather than rethrowing
 * any Throwable the handler raises.
 */
package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.models.TRInitPayload
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal fun appInitializedTask(instance: WebViewJsInterface, event: TRInitPayload) {
    try {
        instance.initCompleteHandler(event)
    } catch (e: Throwable) {
        ErrorReporter.logEvent("TRJSInterface.onAppInitialized", "Publisher implementation failed: ", e)
    }
}
