/*
 * Passes the host's current activity, if there is one, to its onActivityDestroy; when the host has
 * no activity, nothing happens.
 */
package com.minolin.tapsdk.internal.webview

internal class DialogActivityRebindCoroutine(private val host: NonActivityDialog) {
    fun rebind() {
        val activity = host.getActivity()
        if (activity != null) {
            host.onActivityDestroy(activity)
        }
    }
}
