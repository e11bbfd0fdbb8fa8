package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Bonus bar progress info.
@Serializable
data class TRBonusBarProgress(
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("current_completes") val currentCompletes: Int? = null,
    @SerialName("bonus_window_end_at") var bonusWindowEndAt: String? = null,
    @SerialName("bonus_tiers") val bonusTiers: List<TRBonusTier>? = null,
    @SerialName("error") val error: TRError? = null
)
