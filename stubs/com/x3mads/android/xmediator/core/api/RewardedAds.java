/*
 * Stand-in for the XMediator ad SDK (not served): rewarded ads (see AdPlacements). A blank ad that
 * is closed counts as watched, so its reward is earned.
 */
package com.x3mads.android.xmediator.core.api;

public class RewardedAds extends AdPlacements<RewardedAds.Listener> {
    public interface Listener extends AdPlacements.Listener {
        void onEarnedReward(String placementId);
    }

    @Override
    void onEnded(String placementId) {
        for (Listener listener : listeners) {
            listener.onEarnedReward(placementId);
        }
    }
}
