/*
 * Stores the given listener, even a null one, on the web bridge's JS bridge; nothing happens if
 * either bridge is missing.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRSurveysRefreshedListener

internal class SurveysRefreshedLambda(
    private val listener: TRSurveysRefreshedListener?
) : () -> Unit {
    override fun invoke() {
        TapSdkCore.webBridge?.jsBridge?.apply {
            surveysRefreshedListener = listener
        }
    }
}
