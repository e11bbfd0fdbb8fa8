package com.minolin.tapsdk.internal.models

import kotlinx.serialization.Serializable

/**
 * Only cancelAll is required when decoding; items and options default to null.
 */
@Serializable
internal data class TRNotification(
    val cancelAll: Boolean,
    val notificationItems: List<TRNotificationItem>? = null,
    val options: TRNotificationOptions? = null,
) {
    companion object
}
