/*
 * Holds one reward record for kotlinx.serialization; every field is nullable and defaults to null
 * when the input omits it.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

/**
 * payoutEventType goes through PayoutEventTypeSerializer instead of the default String serializer.
 */
@Serializable
data class TRReward(
    val transactionIdentifier: String? = null,
    val placementIdentifier: String? = null,
    val currencyName: String? = null,
    val rewardAmount: Float? = null,
     @Serializable(with= PayoutEventTypeSerializer::class) val payoutEventType: String? = null,
    val placementTag: String? = null,
)
