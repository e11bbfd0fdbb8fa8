/*
 * Stand-in for the XMediator ad SDK (not served): interstitial ads (see AdPlacements).
 */
package com.x3mads.android.xmediator.core.api;

public class InterstitialAds extends AdPlacements<InterstitialAds.Listener> {
    public interface Listener extends AdPlacements.Listener {
    }
}
