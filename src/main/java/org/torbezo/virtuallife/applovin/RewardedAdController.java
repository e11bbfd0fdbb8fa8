/*
 * Lazily created singleton that registers itself as the rewarded-ads listener and starts the first
 * load when constructed. It offers static checks and actions to the native game. Until getInstance
 * has been called, isAdAvailable and isAdShowing return false, and loadAd and showAd do nothing.
 */
package org.torbezo.virtuallife.applovin;

import android.util.Log;

import androidx.annotation.NonNull;

import com.x3mads.android.xmediator.core.api.RewardedAds;
import com.x3mads.android.xmediator.core.api.XMediatorAds;

import org.torbezo.virtuallife.VirtualLife;

public class RewardedAdController extends BaseAdController implements RewardedAds.Listener {
    private static final String LOG_TAG = "RewardedAdController";
    private static final String LoomitRewardedPlacementId = "V14JYRJ8QAL2KTYJX";
    private static final String LegacyAdFormatLabel = "REWARDED";
    /**
     * Set only when a reward arrives while the game is out of focus. It is public so other code
     * can check it.
     */
    public boolean shouldRewardUser = false;

    private static RewardedAdController controller;

    public static RewardedAdController getInstance() {
        if (controller == null) {
            controller = new RewardedAdController();
        }

        return controller;
    }

    public static native void rewardedVideoWatched();

    private RewardedAdController() {
        try {
            XMediatorAds.getRewarded().addListener(this);
            loadAdOnce();
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    public static boolean isAdAvailable() {
        if (controller == null) {
            return false;
        }

        return controller.adAvailable;
    }

    public static boolean isAdShowing() {
        if (controller == null) {
            return false;
        }

        return controller.adShowing;
    }

    public static void loadAd() {
        if (controller == null) {
            return;
        }

        controller.loadAdOnce();
    }

    public static void showAd(String adSpace) {
        // An ad is shown only when the controller exists and the SDK reports the placement ready.
        // GL resume is blocked before the show starts.
        if (controller != null && XMediatorAds.getRewarded().isReady(LoomitRewardedPlacementId)) {
            VirtualLife.blockGLResumeOnGLThread(true);
            XMediatorAds.getRewarded().show(LoomitRewardedPlacementId, VirtualLife.getInstance(), adSpace);
        }
    }

    @Override
    public void onEarnedReward(@NonNull String placement) {
        runOnMainThread(this::handleEarnedReward);
    }

    private void handleEarnedReward() {
        // A reward that arrives while the game is out of focus is deferred by setting
        // shouldRewardUser, which leaves payment to a later rewardUser call.
        adShowing = false;

        if (VirtualLife.isInFocus) {
            rewardUser();
        } else {
            shouldRewardUser = true;
        }
    }

    public void rewardUser() {
        // The native reward runs on the GL thread, and the flag is cleared so that a deferred
        // reward is paid only once.
        VirtualLife.getInstance().runOnGLThread(RewardedAdController::rewardedVideoWatched);
        shouldRewardUser = false;
    }

    @Override
    public void requestLoad() {
        XMediatorAds.getRewarded().load(LoomitRewardedPlacementId);
    }

    @Override
    public String getDefaultPlacementName() {
        return "DefaultRewardedVideo";
    }

    @Override
    public String getLegacyAdFormatLabel() {
        return LegacyAdFormatLabel;
    }
}
