/*
 * Reports permission to the handler: true only when enabled and not restricted.
 */
package com.minolin.tapsdk.internal.notifications

class NotificationCallbackLambda(
    val callback: PermissionResultHandler,
    val enabled: Boolean,
    val restricted: Boolean
) {
    fun invokeCallback() {
        callback.invoke(enabled && !restricted)
    }
}
