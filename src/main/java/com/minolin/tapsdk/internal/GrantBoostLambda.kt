/*
 * Grants a boost when invoked. If the core's tag is stored, the listener goes onto the web bridge
 * and grantBoost runs in the page with the id quoted as a JS string. Otherwise the failure
 * response is sent on the main thread.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRGrantBoostResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class GrantBoostLambda(
    private val boostId: String,
    private val listener: TRGrantBoostResponseListener?
) : () -> Unit {
    override fun invoke() {
        if (TapSdkCore.tagStored) {
            // If the tag is stored but there is no bridge, nothing runs and the listener is never
            // called.
            TapSdkCore.webBridge?.apply {
                grantBoostListener = listener
                evaluateJs("grantBoost(${JSONObject.quote(boostId)})")
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                GrantBoostFailureCoroutine(listener).run()
            }
        }
    }
}
