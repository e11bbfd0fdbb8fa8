/*
 * Stand-in for the XMediator ad SDK (not served). Its one ad network always fills, with a blank
 * ad: see AdPlacements.
 */
package com.x3mads.android.xmediator.core.api;

import android.app.Activity;

import com.etermax.xmediator.core.api.entities.ConsentInformation;

public final class XMediatorAds {
    private static volatile boolean sInitialized = false;
    private static volatile ConsentInformation sConsentInformation = null;
    private static InterstitialAds sInterstitial = new InterstitialAds();
    private static RewardedAds sRewarded = new RewardedAds();

    private XMediatorAds() {
    }

    /** Starts the SDK; loads asked for before the start are filled once it has started. */
    public static void startWith(Activity activity, ConsentInformation consentInformation) {
        sConsentInformation = consentInformation;
        sInitialized = true;
        sInterstitial.start();
        sRewarded.start();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setConsentInformation(ConsentInformation consentInformation) {
        sConsentInformation = consentInformation;
    }

    public static ConsentInformation getConsentInformation() {
        return sConsentInformation;
    }

    public static InterstitialAds getInterstitial() {
        return sInterstitial;
    }

    public static RewardedAds getRewarded() {
        return sRewarded;
    }
}
