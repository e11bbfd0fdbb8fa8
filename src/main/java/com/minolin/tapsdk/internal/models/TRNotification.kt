package com.minolin.tapsdk.internal.models

import kotlinx.serialization.Serializable

/**
 * Only cancelAll is required when decoding; items and options default to null.
 */
@Serializable(with = TRNotificationSerializer::class)
internal data class TRNotification(
    @JvmField val cancelAll: Boolean,
    @JvmField val notificationItems: List<TRNotificationItem>? = null,
    @JvmField val options: TRNotificationOptions? = null,
) {
    /** For TRNotificationSerializer, which passes the mask of the elements it read first. */
    constructor(seen: Int, cancelAll: Boolean, notificationItems: List<TRNotificationItem>?, options: TRNotificationOptions?) :
        this(cancelAll, notificationItems, options)

    companion object
}
