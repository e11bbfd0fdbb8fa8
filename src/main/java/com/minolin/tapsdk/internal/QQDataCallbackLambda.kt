package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRQQDataCallback

internal class QQDataCallbackLambda(
    private val qqDataCallback: TRQQDataCallback?
) : () -> Unit {
    override fun invoke() {
        // No effect without a webBridge; otherwise the callback is stored on jsBridge and passed
        // to Orchestrator.
        TapSdkCore.webBridge?.apply {
            // Qualified: inside apply, a bare qqDataCallback would be the Orchestrator's own.
            jsBridge?.qqDataCallback = this@QQDataCallbackLambda.qqDataCallback
            notifyQqDataAvailable(this@QQDataCallbackLambda.qqDataCallback)
        }
    }
}
