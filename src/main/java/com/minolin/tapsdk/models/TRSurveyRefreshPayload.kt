/*
 * Serializable payload carrying an optional placement tag, mapped to the JSON key placement_tag;
 * it defaults to null when absent.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TRSurveyRefreshPayload(
    @SerialName("placement_tag")
    val placementTag: String? = null
)
