/*
 * Sets TapSdkCore.webViewDialog to null each time it is invoked.
 */
package com.minolin.tapsdk.internal

internal object ClearPendingRequestTask : () -> Unit {
    override fun invoke() {
        TapSdkCore.webViewDialog = null
    }
}
