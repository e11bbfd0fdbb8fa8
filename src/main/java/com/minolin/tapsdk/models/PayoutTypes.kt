/*
 * Maps integer payout codes to enum constants. The codes are not contiguous: 2 and 4 to 8 have no
 * constant.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
enum class PayoutTypes(val code: Int) {
    PROFILE_REWARD(0),
    PARTIAL_PAYOUT(1),
    FULL_PAYOUT(3),
    QUICK_QUESTIONS_PAYOUT(9);

    companion object {
        /**
         * Get a [PayoutTypes] from the type [Int]
         * @param code [Int] the code corresponding to the type of [PayoutTypes] to return.
         * @return [PayoutTypes] corresponding to the found code.
         */
        fun fromCode(code: Int): PayoutTypes? {
            // Linear scan over all constants. Unmatched codes such as 2 fall through to null.
            for (payouts in values()) {
                if (payouts.code == code) {
                    return payouts
                }
            }
            return null
        }
    }
}
