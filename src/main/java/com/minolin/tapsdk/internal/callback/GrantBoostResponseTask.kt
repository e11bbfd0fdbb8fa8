/*
 * Passes a grant-boost response to the listener on the current web bridge. A missing bridge or
 * listener skips the call, and listener exceptions are logged.
 */
package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.models.TRGrantBoostResponse

internal fun grantBoostResponseTask(response: TRGrantBoostResponse) {
    try {
        TapSdkCore.webBridge?.grantBoostListener?.onGrantBoostResponse(response)
    } catch (e: Throwable) {
        ErrorReporter.logEvent("TRJSInterface.onGrantBoostResponse", "publisher implementation failed: ", e)
    }
}
