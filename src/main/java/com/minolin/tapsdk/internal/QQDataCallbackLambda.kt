package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRQQDataCallback

internal class QQDataCallbackLambda(
    private val qqDataCallback: TRQQDataCallback?
) : () -> Unit {
    override fun invoke() {
        // No effect without a webBridge; otherwise the callback is stored on jsBridge and passed
        // to Orchestrator.
        TapSdkCore.webBridge?.apply {
            jsBridge?.qqDataCallback = qqDataCallback
            notifyQqDataAvailable(qqDataCallback)
        }
    }
}
