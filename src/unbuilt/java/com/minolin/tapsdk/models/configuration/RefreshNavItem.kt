/*
 * Serializable holder for an optional image string, which stays null when omitted.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
data class RefreshNavItem(
    val image: String? = null,
)
