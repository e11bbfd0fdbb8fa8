package com.minolin.tapsdk.callback;

import com.minolin.tapsdk.models.TRReward;

import java.util.List;

/**
 * Callback that contains the list of rewards payout
 */
public interface TRRewardCallback {
    /**
     * All rewards arrive together in one call, as a list.
     */
    void onRewards(List<TRReward> rewardList);
}
