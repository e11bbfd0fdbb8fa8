package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.models.TRPlacement
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal fun contentDismissedTask(instance: WebViewJsInterface, placement: TRPlacement) {
    try {
        // A null tag is passed as an empty string. A null contentCallback skips the callback
        // entirely.
        instance.contentCallback?.onMinoLinContentDismissed(placement.tag.orEmpty())
    } catch (e: Throwable) {
        ErrorReporter.logEvent(
            "TRJSInterface.onMinoLinContentDismissedForPlacement",
            "callback failed: ",
            e
        )
    }
}
