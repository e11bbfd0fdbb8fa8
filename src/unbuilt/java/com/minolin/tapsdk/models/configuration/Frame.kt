/*
 * Serializable optional size and position floats; fields missing from the input decode as null.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
data class Frame(
    val height: Float? = null,
    val width: Float? = null,
    val x: Float? = null,
    val y: Float? = null,
)
