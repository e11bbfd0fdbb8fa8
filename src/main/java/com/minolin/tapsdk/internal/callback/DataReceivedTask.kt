package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.models.QuickQuestion
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal fun dataReceivedTask(instance: WebViewJsInterface, question: QuickQuestion) {
    try {
        // Only payload is forwarded. A null qqDataCallback does nothing, and exceptions are
        // logged.
        instance.qqDataCallback?.onQQData(question.payload)
    } catch (e: Throwable) {
        ErrorReporter.logEvent("TRJSInterface.onMinoLinDataReceived", "Publisher implementation failed: ", e)
    }
}
