/*
 * Passes a new user id to the page's updateCurrentUser, quoted as a JS string; nothing happens
 * without a web bridge.
 */
package com.minolin.tapsdk.internal

import org.json.JSONObject

internal class UpdateCurrentUserLambda(
    private val userId: String
) : () -> Unit {
    override fun invoke() {
        TapSdkCore.webBridge?.evaluateJs("updateCurrentUser(${JSONObject.quote(userId)})")
    }
}
