/*
 * Notifies the given listener that surveys were refreshed for a placement tag, logging any
 * Throwable it throws together with that tag.
 */
package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.callback.TRSurveysRefreshedListener
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal fun surveysRefreshedTask(listener: TRSurveysRefreshedListener, placementTag: String) {
    try {
        listener.onSurveysRefreshed(placementTag)
    } catch (e: Throwable) {
        ErrorReporter.logEvent(
            "TRJSInterface.onSurveysRefreshedForPlacement",
            "callback failed ($placementTag): ",
            e
        )
    }
}
