/*
 * Tells the content callback that content was shown for the placement's tag, passing an empty
 * string for a null tag and logging callback exceptions.
 */
package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.models.TRPlacement
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal fun contentShownTask(instance: WebViewJsInterface, placement: TRPlacement) {
    try {
        instance.contentCallback?.onMinoLinContentShown(placement.tag.orEmpty())
    } catch (e: Throwable) {
        ErrorReporter.logEvent(
            "TRJSInterface.onMinoLinContentShownForPlacement",
            "callback failed: ",
            e
        )
    }
}
