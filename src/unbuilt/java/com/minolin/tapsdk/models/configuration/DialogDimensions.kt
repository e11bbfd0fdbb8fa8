/*
 * Serializable dialog size with a required height; decoding fails if it is missing.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
internal data class DialogDimensions(
    val height: Float,
)
