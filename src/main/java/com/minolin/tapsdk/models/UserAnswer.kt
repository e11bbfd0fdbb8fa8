/*
 * Serializable pair of an answer value and its identifier strings.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
data class UserAnswer(
    val value: String,
    val identifiers: List<String>
)
