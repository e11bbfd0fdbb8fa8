/*
 * Holds an optional corner radius under the serialized key corner_radius, null when absent.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Layer(
    @SerialName("corner_radius")
    val cornerRadius: Float? = null,
)
