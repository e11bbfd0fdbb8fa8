/*
 * Serializable security token record whose nullable fields map to snake_case JSON keys and default
 * to null.
 */
package com.minolin.tapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SecurityHash(
    @SerialName("placement_tag")
    val placementTag: String? = null,
    @SerialName("sec_token")
    val token: String? = null,
    @SerialName("sec_timestamp")
    val timestamp: String? = null
)
