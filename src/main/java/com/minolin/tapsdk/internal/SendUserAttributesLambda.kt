/*
 * Sends user attributes to the web page when invoked. If the core's tag is stored, the error
 * callback goes onto the web bridge and sendUserAttributes runs in the page. Otherwise
 * SDK_NOT_READY is delivered to the callback on the main thread.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRErrorCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class SendUserAttributesLambda(
    private val errorCallback: TRErrorCallback,
    private val attributes: String,
    private val sendNow: Boolean?
) : () -> Unit {
    override fun invoke() {
        if (TapSdkCore.tagStored) {
            TapSdkCore.webBridge?.apply {
                userAttributesErrorCallback = this@SendUserAttributesLambda.errorCallback
                // The attributes are quoted, but sendNow is inserted raw, so a null value becomes
                // JS null.
                evaluateJs("sendUserAttributes(${JSONObject.quote(attributes)}, $sendNow)")
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                SendUserAttributesErrorCoroutine(errorCallback).run()
            }
        }
    }
}
