package com.minolin.tapsdk.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model representation of a complete payload.
 */
@InternalSerializationApi
@Serializable
data class Complete(
    @SerialName("complete_identifier")
    val completeIdentifier: String,

    @SerialName("completed_at")
    val completedAt: String
) {
    /**
     * Get the complete identifier from the received [Complete] object
     */
    fun getIdentifier(): String = completeIdentifier

    /**
     * Get the timestamp from the received [Complete] object.
     */
    fun getCompletedTime(): String = completedAt
}
