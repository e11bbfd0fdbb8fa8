package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Bonus tier information.
@Serializable
data class TRBonusTier(
  @SerialName("tier_number") val tierNumber: Int? = null,
  @SerialName("completes_needed") val completesNeeded: Int? = null,
  @SerialName("reward_amount") val rewardAmount: Float? = null,
  @SerialName("status") var status: String? = null
)
