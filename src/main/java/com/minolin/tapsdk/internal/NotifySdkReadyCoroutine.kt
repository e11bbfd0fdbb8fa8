/*
 * Tells the ready callback held by TapSdkCore that the SDK is ready. Any exception the callback
 * throws is logged with the core state and not rethrown.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class NotifySdkReadyCoroutine {
    fun run() {
        try {
            TapSdkCore.readyCallback.onMinoLinSdkReady()
        } catch (e: Throwable) {
            ErrorReporter.logEvent(
                "MinoLin.onMinoLinSdkReady",
                "userSdkReadyCallback failed. " +
                        "internal state: ${TapSdkCore.stateHolder.state}",
                e
            )
        }
    }
}
