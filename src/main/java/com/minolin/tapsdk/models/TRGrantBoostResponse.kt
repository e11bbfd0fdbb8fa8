/*
 * Decodes a boost-grant reply into a tag, a success flag and a nested TRError; each stays null
 * when its key is absent.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Code that uses this class must also opt in to InternalSerializationApi.
 */
@InternalSerializationApi
@Serializable
data class TRGrantBoostResponse(
    @SerialName("boost_tag")
    val boostTag: String? = null,

    @SerialName("success")
    val success: Boolean? = null,

    @SerialName("error")
    val error: TRError? = null,
)
