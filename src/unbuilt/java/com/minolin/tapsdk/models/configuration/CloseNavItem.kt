/*
 * Serializable nav item with one optional title, null when absent from input.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
internal data class CloseNavItem(
    val title: String? = null,
)
