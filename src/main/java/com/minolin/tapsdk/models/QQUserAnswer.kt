/*
 * Pairs one serializable answer value with a list of identifier strings.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
data class QQUserAnswer(
    val value: String,
    val identifiers: List<String>
)
