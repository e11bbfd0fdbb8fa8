/*
 * Shared base for mediated ad placements. XMediator listener callbacks from subclasses are
 * re-posted to the Android main thread, where private handlers update the adAvailable and
 * adShowing flags and pass events to the native game through static native methods, moving to the
 * GL thread where needed. A normal cycle is loadAdOnce, then onLoaded, onShowed and onDismissed,
 * with onFailedToShow as the other possible end of a show. Impressions report revenue to Singular,
 * Firebase Analytics and the native side. Consent is kept in shared preferences and passed to
 * XMediatorAds.
 */
package org.torbezo.virtuallife.applovin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.etermax.xmediator.core.api.entities.ConsentInformation;
import com.etermax.xmediator.core.api.entities.ImpressionData;
import com.etermax.xmediator.core.api.entities.LoadResult;
import com.etermax.xmediator.core.api.entities.ShowError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.x3mads.android.xmediator.core.api.XMediatorAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.torbezo.virtuallife.NanoAndroidFunctions;
import org.torbezo.virtuallife.SingularController;
import org.torbezo.virtuallife.VirtualLife;

public abstract class BaseAdController {
    private static final String CONSENT_PREFS = "xmediator_consent";
    private static final String CONSENT_GIVEN_KEY = "has_user_consent";
    private static final String AD_REVENUE_CURRENCY = "USD";
    private static final String DEBUG_REVENUE_LOG_TAG = "DevAgentAdRevenue";
    private static final String FIREBASE_AD_PLATFORM = "appLovin";

    public static native void adRevenuePaid(String adId, String positionName, String adFormat, String adNetworkName, double revenue, String currencyCode);

    public static native void interstitialWatched();

    public static native void pauseSound();

    public static native void resumeSound();

    public static native void sendChangedAvailabilityNotification();

    public static native void videoStarted();

    public abstract String getDefaultPlacementName();

    public abstract String getLegacyAdFormatLabel();

    public abstract void requestLoad();

    /**
     * These flags are written only on the main thread by the handlers below. They are volatile so
     * that readers on other threads, such as the static checks in subclasses, see the latest
     * values.
     */
    protected volatile boolean adShowing = false;
    protected volatile boolean adAvailable = false;

    /**
     * Set by loadAdOnce and never cleared anywhere in this class, so repeated calls issue a single
     * requestLoad.
     */
    protected boolean loadRequested = false;

    /**
     * The flag is stored even when XMediatorAds is not yet initialized, so
     * storedConsentInformation can report TRUE later. The SDK is updated directly only when it is
     * already initialized.
     */
    public static void setGdprConsentGiven() {
        Context context = VirtualLife.getInstance();
        if (context != null) {
            context.getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(CONSENT_GIVEN_KEY, true)
                    .apply();
        }
        if (XMediatorAds.isInitialized()) {
            XMediatorAds.setConsentInformation(new ConsentInformation(Boolean.TRUE, null, null, false, null));
        }
    }

    // Consent is only reported when it was given; otherwise it stays unknown (null).
    public static ConsentInformation storedConsentInformation(@NonNull Context context) {
        Boolean hasUserConsent = context.getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(CONSENT_GIVEN_KEY, false) ? Boolean.TRUE : null;
        return new ConsentInformation(hasUserConsent, null, null, false, null);
    }

    public void loadAdOnce() {
        if (loadRequested) {
            return;
        }
        loadRequested = true;
        NanoAndroidFunctions.setCustomCrashlyticsLog(getClass().getSimpleName() + ".loadAd - starting");
        requestLoad();
    }

    /**
     * Each listener callback only hops to the main thread, so flag updates and native calls happen
     * in one order on one thread, whatever thread the SDK calls from.
     */
    public void onLoaded(@NonNull String placement, @NonNull LoadResult loadResult) {
        runOnMainThread(() -> handleLoaded(placement, loadResult));
    }

    public void onShowed(@NonNull String placement) {
        runOnMainThread(() -> handleShowed(placement));
    }

    public void onDismissed(@NonNull String placement) {
        runOnMainThread(() -> handleDismissed(placement));
    }

    public void onClicked(@NonNull String unused) {
    }

    public void onFailedToShow(@NonNull String placement, @NonNull ShowError showError) {
        runOnMainThread(() -> handleFailedToShow(placement, showError));
    }

    /**
     * The placement argument is ignored here; every identifier used for reporting comes from
     * impressionData instead.
     */
    public void onImpression(@NonNull String unused, @NonNull ImpressionData impressionData) {
        runOnMainThread(() -> handleImpression(impressionData));
    }

    /**
     * Runs the action inline when already on the main looper and posts it otherwise. For example,
     * a call from the GL thread returns before the action runs, while a call on the main thread
     * finishes the action first.
     */
    public static void runOnMainThread(@NonNull Runnable action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(action);
        } else {
            action.run();
        }
    }

    /**
     * The native notification must run on the GL thread. When VirtualLife has no instance, the
     * notification is skipped.
     */
    public static void sendChangedAvailabilityNotificationOnGLThread() {
        Cocos2dxActivity activity = VirtualLife.getInstance();
        if (activity != null) {
            activity.runOnGLThread(BaseAdController::sendChangedAvailabilityNotification);
        }
    }

    /**
     * Empty hook that handleDismissed calls after both flags are cleared and before the
     * availability notification goes out.
     */
    public void onAdDismissed() {
    }

    private void handleLoaded(@NonNull String placement, @NonNull LoadResult loadResult) {
        handleDebugLoadLog(placement);
        NanoAndroidFunctions.setCustomCrashlyticsLog("Loomit load result: " + loadResult);
        // A completed load ends any showing state and marks the ad ready before the game is told
        // that availability changed.
        adShowing = false;
        adAvailable = true;
        sendChangedAvailabilityNotificationOnGLThread();
    }

    private void handleShowed(@NonNull String placement) {
        handleDebugShowLog(placement);
        adAvailable = false;
        adShowing = true;
        // Sound is paused on the main thread. Blocking GL resume and the videoStarted notice are
        // queued together on the GL thread, so they run in that order.
        pauseSound();
        Cocos2dxActivity activity = VirtualLife.getInstance();
        if (activity != null) {
            activity.runOnGLThread(() -> {
                VirtualLife.blockGLResumeOnGLThread(true);
                videoStarted();
            });
        }
    }

    private void handleDismissed(@NonNull String placement) {
        handleDebugDismissLog(placement);
        // Both flags drop, so the game sees no ready ad until a new load completes and
        // handleLoaded runs.
        adAvailable = false;
        adShowing = false;
        onAdDismissed();
        sendChangedAvailabilityNotificationOnGLThread();
    }

    private void handleFailedToShow(@NonNull String placement, @NonNull ShowError showError) {
        handleDebugFailedToShowLog(placement, showError);
        adAvailable = false;
        adShowing = false;
        // Restores sound and lifts the GL resume block, so the game carries on after the aborted
        // show.
        resumeSound();
        sendChangedAvailabilityNotificationOnGLThread();
        VirtualLife.blockGLResumeOnGLThread(false);
    }

    private void handleImpression(@NonNull ImpressionData impressionData) {
        String placementId = impressionData.getPlacementId();
        String adSpace = impressionData.getAdSpace();
        // A missing or empty ad space falls back to the subclass default, e.g.
        // DefaultRewardedVideo for rewarded ads.
        if (adSpace == null || adSpace.isEmpty()) {
            adSpace = getDefaultPlacementName();
        }

        String adFormat = getLegacyAdFormatLabel();
        String network = impressionData.getAdNetwork();
        String creativeId = impressionData.getCreativeId();
        // getRevenue returns a float. Going through its shortest decimal string avoids widening
        // noise, e.g. 0.1f becomes 0.1 rather than 0.10000000149011612.
        double revenue = Double.parseDouble(Float.toString(impressionData.getRevenue()));

        // The same revenue, USD currency and format label go to Singular, to Firebase's
        // ad_impression event and to the native adRevenuePaid, so all three reports match.
        SingularController.logAdRevenue(AD_REVENUE_CURRENCY, revenue, network, placementId, adFormat, adSpace, creativeId);

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("ad_platform", FIREBASE_AD_PLATFORM);
        firebaseParams.putString("ad_source", network);
        firebaseParams.putString("ad_format", adFormat);
        firebaseParams.putString("ad_unit_name", placementId);
        firebaseParams.putDouble("value", revenue);
        firebaseParams.putString("currency", AD_REVENUE_CURRENCY);
        FirebaseAnalytics.getInstance(VirtualLife.getInstance()).logEvent("ad_impression", firebaseParams);

        adRevenuePaid(placementId, adSpace, adFormat, network, revenue, AD_REVENUE_CURRENCY);
    }

    /**
     * These helpers only write breadcrumb lines to Crashlytics, tagged with the concrete subclass
     * name.
     */
    private void handleDebugLoadLog(@NonNull String placement) {
        String message = "onLoaded - " + getClass().getSimpleName() + ", placement: " + placement;
        NanoAndroidFunctions.setCustomCrashlyticsLog(message);
    }

    private void handleDebugShowLog(@NonNull String placement) {
        String message = "onShowed - " + getClass().getSimpleName() + ", placement: " + placement;
        NanoAndroidFunctions.setCustomCrashlyticsLog(message);
    }

    private void handleDebugDismissLog(@NonNull String placement) {
        String message = "onDismissed - " + getClass().getSimpleName() + ", placement: " + placement;
        NanoAndroidFunctions.setCustomCrashlyticsLog(message);
    }

    private void handleDebugFailedToShowLog(@NonNull String placement, @NonNull ShowError showError) {
        String message = "onFailedToShow (" + showError.getMessage() + ") - " + getClass().getSimpleName() + ", placement: " + placement;
        NanoAndroidFunctions.setCustomCrashlyticsLog(message);
    }
}
