/*
 * Holds placement data decoded with kotlinx.serialization, where snake_case JSON keys map to
 * camelCase properties. Every property defaults to null, so keys missing from the input decode as
 * null instead of failing.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The sale and bonus-bar properties are var, so they can be reassigned after decoding, while the
 * others stay read-only.
 */
@Serializable
data class TRPlacementDetails(
    val name: String? = null,
    @SerialName("content_type") val contentType: String? = null,
    @SerialName("currency_name") val currencyName: String? = null,
    @SerialName("is_sale") val isSale: Boolean? = null,
    @SerialName("sale_type") var saleType: String? = null,
    @SerialName("sale_end_date") var saleEndDate: String? = null,
    @SerialName("sale_multiplier") var saleMultiplier: Float? = null,
    @SerialName("sale_display_name") var saleDisplayName: String? = null,
    @SerialName("sale_tag") var saleTag: String? = null,
    @SerialName("bonus_bar_progress") var bonusBarProgress: TRBonusBarProgress? = null
)
