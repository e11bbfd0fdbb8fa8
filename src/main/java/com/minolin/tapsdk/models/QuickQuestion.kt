package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A quick-questions message of the page; its payload is what the app's listener receives.
 */
@Serializable
data class QuickQuestion(
    @SerialName("payload")
    val payload: QQPayload,
)
