package com.minolin.tapsdk.internal.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Only imageUrl is mutable; placementTag, imageUrl and surveyId may be absent and decode as null,
 * while allowInApp is required.
 */
@InternalSerializationApi
@Serializable
internal data class TRNotificationItem(
    val identifier: String,
    val title: String,
    val body: String,
    val command: String,
    val scheduledDate: String,
    val placementTag: String? = null,
    var imageUrl: String? = null,
    val surveyId: String? = null,
    val allowInApp: Boolean
) {
    companion object
}
