/*
 * Describes one scheduled offer notification: its text, the command to run when it is tapped (with
 * placement tag and survey id as arguments), an optional image and the allowInApp flag. It travels
 * as JSON through TRNotificationItemSerializer.
 */
package com.minolin.tapsdk.internal.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

@InternalSerializationApi
@Serializable(with = TRNotificationItemSerializer::class)
internal data class TRNotificationItem(
    @JvmField val identifier: String,
    @JvmField val title: String,
    @JvmField val body: String,
    @JvmField val command: String,
    @JvmField val scheduledDate: String,
    @JvmField val placementTag: String? = null,
    @JvmField var imageUrl: String? = null,
    @JvmField val surveyId: String? = null,
    @JvmField val allowInApp: Boolean
) {
    /** For TRNotificationItemSerializer, which passes the mask of the elements it read first. */
    constructor(
        seen: Int, identifier: String, title: String, body: String, command: String, scheduledDate: String,
        placementTag: String?, imageUrl: String?, surveyId: String?, allowInApp: Boolean,
    ) : this(identifier, title, body, command, scheduledDate, placementTag, imageUrl, surveyId, allowInApp)

    /**
     * Callers reach the serializer through this companion, as TRNotificationItem.serializer().
     */
    companion object
}
