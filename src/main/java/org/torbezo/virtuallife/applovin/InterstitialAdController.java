/*
 * Keeps one shared interstitial controller that registers itself as a listener on the XMediator
 * interstitial ads and starts a first load when it is created. Its static methods do nothing, or
 * return false, until getInstance has created that instance. A show happens only when the fixed
 * placement reports ready, and GL resume is blocked just before it. When an ad is dismissed,
 * interstitialWatched is scheduled on the GL thread.
 */
package org.torbezo.virtuallife.applovin;

import android.util.Log;

import com.x3mads.android.xmediator.core.api.InterstitialAds;
import com.x3mads.android.xmediator.core.api.XMediatorAds;

import org.torbezo.virtuallife.VirtualLife;

public class InterstitialAdController extends BaseAdController implements InterstitialAds.Listener {
    private static final String LegacyAdFormatLabel = "INTER";
    /**
     * Stays null until getInstance runs, which is why every static accessor checks it first.
     */
    private static InterstitialAdController controller = null;
    //loomit
    private static final String LoomitInterstitialPlacementId = "V14JYRJ8Q7LA4PV43";

    private static final String LOG_TAG = InterstitialAdController.class.getSimpleName();

    /**
     * Any exception from listener registration or the first load is caught and logged. The
     * instance is still created and returned by getInstance.
     */
    private InterstitialAdController() {
        try {
            InterstitialAds interstitialAds = XMediatorAds.getInterstitial();
            interstitialAds.addListener(this);
            loadAdOnce();
        } catch (Exception exception) {
            Log.e(LOG_TAG, Log.getStackTraceString(exception));
        }
    }

    // Returns the shared instance, creating it on first use.
    public static InterstitialAdController getInstance() {
        if (InterstitialAdController.controller == null) {
            InterstitialAdController.controller = new InterstitialAdController();
        }
        return InterstitialAdController.controller;
    }

    public static boolean isAdAvailable() {
        // Reads the inherited availability flag, so it reports false before the controller exists.
        return InterstitialAdController.controller == null ? false : InterstitialAdController.controller.adAvailable;
    }

    public static boolean isAdShowing() {
        return InterstitialAdController.controller == null ? false : InterstitialAdController.controller.adShowing;
    }

    public static void showAd(String caller) {
        if (InterstitialAdController.controller == null) {
            return;
        }
        String placementId = LoomitInterstitialPlacementId;
        InterstitialAds ads = XMediatorAds.getInterstitial();
        // When no ad is ready nothing happens and the caller is not told.
        if (ads.isReady(placementId)) {
            // Set only when a show is about to start, so a failed ready check leaves GL resume
            // untouched.
            VirtualLife.blockGLResumeOnGLThread(true);
            ads.show(placementId, VirtualLife.getInstance(), caller);
        }
    }

    public static void loadAd() {
        if (InterstitialAdController.controller == null) {
            return;
        }
        // Uses the same inherited loadAdOnce that the constructor calls.
        InterstitialAdController.controller.loadAdOnce();
    }

    @Override
    public void requestLoad() {
        String placementId = LoomitInterstitialPlacementId;
        // Loads the same placement id that showAd checks with isReady.
        XMediatorAds.getInterstitial().load(placementId);
    }

    // Callback Methods
    @Override
    public void onAdDismissed() {
        // Runs the game-side handler on the GL thread, not on the thread that delivered the
        // callback.
        VirtualLife.getInstance().runOnGLThread(() -> InterstitialAdController.interstitialWatched());
    }

    // Callback Methods END
    @Override
    public String getLegacyAdFormatLabel() {
        return LegacyAdFormatLabel;
    }

    @Override
    public String getDefaultPlacementName() {
        return "DefaultInterstitial";
    }

}
