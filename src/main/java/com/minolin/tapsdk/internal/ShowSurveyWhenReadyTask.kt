/*
 * Waits for initialization if it is still in progress, then calls showSurveyTask on the main
 * dispatcher.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.state.SdkState
import com.minolin.tapsdk.internal.utils.TaskScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showSurveyWhenReadyTask(
    placement: String,
    errorCallback: TRErrorCallback,
    contentCallback: TRContentCallback?,
    params: HashMap<String, Any>?,
    surveyId: String
) {
    if (TapSdkCore.stateHolder.state == SdkState.initializing) {
        TaskScheduler.awaitInitialized()
    }

    // Unlike showContentTask, no state check follows the wait, so any rejection of a not-ready SDK
    // is left to the canShowContent check inside showSurveyTask.
    withContext(Dispatchers.Main) {
        showSurveyTask(
            placement = placement,
            errorCallback = errorCallback,
            contentCallback = contentCallback,
            params = params,
            surveyId = surveyId
        )
    }
}
