/*
 * Holds one survey entry for kotlinx.serialization, mapping the JSON snake_case keys to camelCase
 * properties. Every property is nullable with a null default, so a key missing from the JSON
 * decodes to null instead of failing.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The identity, length and reward fields are val, while the sale, hot-tile and category fields are
 * var, so callers can change only the latter after decoding.
 */
@Serializable
data class TRSurvey(
    @SerialName("survey_identifier")
    val surveyId: String? = null,
    @SerialName("length_in_minutes")
    val lengthInMinutes: Int? = null,
    @SerialName("reward_amount")
    val rewardAmount: Float? = null,
    @SerialName("currency_name")
    val currencyName: String? = null,
    @SerialName("is_sale")
    var isSale: Boolean? = null,
    @SerialName("sale_end_date")
    var saleEndDate: String? = null,
    @SerialName("sale_multiplier")
    var saleMultiplier: Float? = null,
    @SerialName("pre_sale_reward_amount")
    var preSaleRewardAmount: Float? = null,
    @SerialName("is_hot_tile")
    var isHotTile: Boolean? = null,
    @SerialName("category")
    var category: String? = null
)
