/*
 * Hands the list of TRReward objects to the optional rewardCallback on WebViewJsInterface, and
 * skips delivery when that callback is null.
 */
package com.minolin.tapsdk.internal.callback

import com.minolin.tapsdk.internal.utils.ErrorReporter
import com.minolin.tapsdk.models.TRReward

internal class RewardCallbackNotifier(
    private val callbacks: WebViewJsInterface,
    private val rewards: ArrayList<TRReward>,
) {

    fun dispatch() {
        try {
            callbacks.rewardCallback?.onRewards(rewards)
        } catch (t: Throwable) {
            // Errors from the publisher's handler are logged, not rethrown.
            ErrorReporter.logEvent("TRJSInterface.onMinoLinDidReceiveRewards", "Publisher implementation failed: ", t)
        }
    }
}
