/*
 * Decodes an API error body from keys error_code and message; absent keys stay null.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TRError(
    @SerialName("error_code")
    val code: Int? = null,

    @SerialName("message")
    val description: String? = null,
)
