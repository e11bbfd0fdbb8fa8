package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRRewardCallback

internal class RewardCallbackLambda(
    private val rewardCallback: TRRewardCallback?
) : () -> Unit {
    override fun invoke() {
        // No effect without a webBridge; otherwise the callback is stored on jsBridge and passed
        // to Orchestrator.
        TapSdkCore.webBridge?.apply {
            // Qualified: inside apply, a bare rewardCallback would be the Orchestrator's own.
            jsBridge?.rewardCallback = this@RewardCallbackLambda.rewardCallback
            notifyRewardAvailable(this@RewardCallbackLambda.rewardCallback)
        }
    }
}
