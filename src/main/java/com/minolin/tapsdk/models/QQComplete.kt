package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model representation of a quick-question complete payload.
 */
@Serializable
data class QQComplete(
    @SerialName("complete_identifier")
    val completeIdentifier: String,

    @SerialName("completed_at")
    val completedAt: String
) {
    /**
     * Get the complete identifier from the received [QQComplete] object
     */
    fun getIdentifier(): String = completeIdentifier

    /**
     * Get the timestamp from the received [QQComplete] object.
     */
    fun getCompletedTime(): String = completedAt
}
