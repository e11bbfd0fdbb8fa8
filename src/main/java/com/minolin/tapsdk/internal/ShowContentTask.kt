/*
 * Shows content for a placement once the SDK is ready, suspending while it is still initializing.
 * If the wait ends in any state other than initialized, the error callback gets SDK_NOT_READY with
 * that state appended, a throttled log is written, and nothing is shown. Otherwise
 * ShowContentCoroutine runs on the main dispatcher with the given activity, callbacks, placement
 * and params.
 */
package com.minolin.tapsdk.internal

import android.app.Activity
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.state.SdkStatusHolder
import com.minolin.tapsdk.internal.utils.RateLimitedLogger
import com.minolin.tapsdk.internal.utils.TaskScheduler
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.TapErrorCodes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showContentTask(
    placement: String,
    errorCallback: TRErrorCallback,
    contentCallback: TRContentCallback?,
    activity: Activity?,
    params: HashMap<String, Any>?
) {
    // wait for sdk state to be initialized
    if (TapSdkCore.stateHolder.state == SdkState.initializing) {
        TaskScheduler.awaitInitialized()

        // State is read again after the wait because waiting can end without the SDK reaching
        // initialized.
        val stateHolder: SdkStatusHolder = TapSdkCore.stateHolder
        // if the sdk still isn't initialized, something has gone wrong and the publisher should know about
        if (stateHolder.state != SdkState.initialized) {
            errorCallback.onMinoLinDidError(
                TapErrorCodes.SDK_NOT_READY.let {
                    TRError(it.code, "${it.errorMessage} -> [${stateHolder.state}]")
                }
            )
            RateLimitedLogger.logThrottled(
                "showContentForPlacement",
                "sdk took too long to initialize. sdk-state: ${stateHolder.state}. placement: $placement."
            )
            return
        }
    }

    // Reached directly when the state at entry is anything other than initializing, and after a
    // wait that ended in initialized.
    withContext(Dispatchers.Main) {
        ShowContentCoroutine(
            activity, contentCallback, errorCallback, placement, params
        ).run()
    }
}
