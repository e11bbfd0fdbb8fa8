/*
 * Replaces methods of the game's bridge classes with Robolectric shadows, so that a test listing
 * them in its @Config sees what Java would have told the game instead of running those methods.
 * Every @Implementation that answers a callback calls Game.record with the method name and its
 * arguments joined by ", ", which is the exact string that tests later compare against
 * Game.takeCalls(). The in-app purchase shadow also answers the game's getters with fixed values
 * and records nothing for them. A shadow only takes effect in a test class that names it in
 * @Config(shadows = ...).
 */
package org.torbezo.virtuallife;

import org.robolectric.annotation.Implementation;
import org.torbezo.virtuallife.applovin.BaseAdController;
import org.torbezo.virtuallife.applovin.RewardedAdController;
import org.torbezo.virtuallife.purchase.InappPurchaseManager;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shadows of the native methods through which the Java side reaches the game: each records its
 * call in {@link Game}.
 */
public final class GameShadows {
    /**
     * Only holds the nested shadow classes; it is never instantiated.
     */
    private GameShadows() {
    }

    /**
     * Extends ShadowActivity so that Robolectric's own activity behaviour, such as started intents
     * and permission grants, stays available for VirtualLife while these methods are replaced.
     */
    @Implements(VirtualLife.class)
    public static class ShadowVirtualLife extends ShadowActivity {
        @Implementation
        protected void notificationPermissionInteracted(boolean granted) {
            // String concatenation turns the boolean into "true" or "false", so a denial records
            // "notificationPermissionInteracted(false)".
            Game.record("notificationPermissionInteracted(" + granted + ")");
        }

        @Implementation
        protected void googleSignInSuccessful() {
            Game.record("googleSignInSuccessful()");
        }

        @Implementation
        protected void googleSignInFailed() {
            Game.record("googleSignInFailed()");
        }

        @Implementation
        protected void googleSignOutSuccessful() {
            Game.record("googleSignOutSuccessful()");
        }

        /**
         * Unlike the other methods in this shadow, this one is static, so it is shadowed as a
         * static method; the recorded text has the same shape.
         */
        @Implementation
        protected static void onDeepLinkResolved() {
            Game.record("onDeepLinkResolved()");
        }
    }

    @Implements(ConsentController.class)
    public static class ShadowConsentController {
        @Implementation
        protected static void setConsentRequired(boolean isRequired) {
            Game.record("setConsentRequired(" + isRequired + ")");
        }

        @Implementation
        protected static void onConsentNoticeOpened() {
            Game.record("onConsentNoticeOpened()");
        }

        @Implementation
        protected static void onConsentNoticeClosed() {
            Game.record("onConsentNoticeClosed()");
        }

        @Implementation
        protected static void onConsentNoticeAnswered(int answer) {
            // The int answer is recorded in decimal as passed, with no mapping to a name.
            Game.record("onConsentNoticeAnswered(" + answer + ")");
        }

        @Implementation
        protected static void onConsentPreferencesOpened() {
            Game.record("onConsentPreferencesOpened()");
        }

        @Implementation
        protected static void onConsentPreferencesClosed() {
            Game.record("onConsentPreferencesClosed()");
        }

        @Implementation
        protected static void onConsentPreferencesAnswered(int answer) {
            Game.record("onConsentPreferencesAnswered(" + answer + ")");
        }
    }

    @Implements(NanoAlertDialog.class)
    public static class ShadowNanoAlertDialog {
        @Implementation
        protected static void buttonClicked(int index, int tag) {
            // The separator is comma plus space, so index 1 and tag 77 record "buttonClicked(1,
            // 77)"; tests compare these strings exactly.
            Game.record("buttonClicked(" + index + ", " + tag + ")");
        }
    }

    @Implements(NanoAndroidFunctions.class)
    public static class ShadowNanoAndroidFunctions {
        @Implementation
        protected static void checkInternetReachabilityResponse(boolean isReachable) {
            Game.record("checkInternetReachabilityResponse(" + isReachable + ")");
        }

        @Implementation
        protected static void onWebViewClosed() {
            Game.record("onWebViewClosed()");
        }
    }

    @Implements(MmpController.class)
    public static class ShadowMmpController {
        @Implementation
        protected static void setAttributionParameters(String attributionParams) {
            // The parameters are appended unquoted, so a null string records as
            // "setAttributionParameters(null)".
            Game.record("setAttributionParameters(" + attributionParams + ")");
        }

        @Implementation
        protected static void onSingularStarted() {
            Game.record("onSingularStarted()");
        }
    }

    /** The game's product catalogue: 12 gems, and prices that the game reports for subscriptions. */
    @Implements(InappPurchaseManager.class)
    public static class ShadowInappPurchaseManager {
        @Implementation
        protected static int getPlayerGems() {
            // A getter answered with a constant, not recorded, so calling it leaves Game.calls
            // unchanged.
            return 12;
        }

        @Implementation
        protected static String productCurrencyCode(String productId) {
            return "EUR";
        }

        @Implementation
        protected static double productPriceLocal(String productId) {
            // Every productId gets the same values: 4.49 local price and local revenue, 4.99
            // revenue.
            return 4.49;
        }

        @Implementation
        protected static double productRevenue(String productId) {
            return 4.99;
        }

        @Implementation
        protected static double productRevenueLocal(String productId) {
            return 4.49;
        }

        @Implementation
        protected static void skuDataReceived(String productId) {
            Game.record("skuDataReceived(" + productId + ")");
        }

        @Implementation
        protected static void subscriptionReceived(int revenue, String productId, String receipt, String signature, long expiryTime, boolean autoRenew) {
            // All six arguments appear in their declared order; the long expiry time is printed as
            // plain digits.
            Game.record("subscriptionReceived(" + revenue + ", " + productId + ", " + receipt + ", " + signature + ", " + expiryTime + ", " + autoRenew + ")");
        }

        @Implementation
        protected static void purchaseSetupFailed(int status, String debugMessage) {
            Game.record("purchaseSetupFailed(" + status + ", " + debugMessage + ")");
        }

        @Implementation
        protected static void purchaseFailed(int status, String productId, String debugMessage) {
            Game.record("purchaseFailed(" + status + ", " + productId + ", " + debugMessage + ")");
        }

        @Implementation
        protected static void purchaseCompleted(int revenue, String productId, String receipt, String signature, int gemsGranted) {
            // The last field is the int gem count the caller passes in, not the 12 that
            // getPlayerGems returns.
            Game.record("purchaseCompleted(" + revenue + ", " + productId + ", " + receipt + ", " + signature + ", " + gemsGranted + ")");
        }
    }

    /**
     * Static callbacks declared on BaseAdController; the rewarded-video callback is shadowed
     * separately on RewardedAdController below.
     */
    @Implements(BaseAdController.class)
    public static class ShadowBaseAdController {
        @Implementation
        protected static void adRevenuePaid(String adId, String positionName, String adFormat, String adNetworkName, double revenue, String currencyCode) {
            // The double revenue uses Java's default formatting, so 0.5 records as "0.5" and 1 as
            // "1.0".
            Game.record("adRevenuePaid(" + adId + ", " + positionName + ", " + adFormat + ", " + adNetworkName + ", " + revenue + ", " + currencyCode + ")");
        }

        @Implementation
        protected static void interstitialWatched() {
            Game.record("interstitialWatched()");
        }

        /**
         * Recorded like the other callbacks; the real method body does not run while this shadow
         * is active.
         */
        @Implementation
        protected static void pauseSound() {
            Game.record("pauseSound()");
        }

        @Implementation
        protected static void resumeSound() {
            Game.record("resumeSound()");
        }

        @Implementation
        protected static void sendChangedAvailabilityNotification() {
            Game.record("sendChangedAvailabilityNotification()");
        }

        @Implementation
        protected static void videoStarted() {
            Game.record("videoStarted()");
        }
    }

    @Implements(RewardedAdController.class)
    public static class ShadowRewardedAdController {
        @Implementation
        protected static void rewardedVideoWatched() {
            Game.record("rewardedVideoWatched()");
        }
    }

    @Implements(GoogleGamesController.class)
    public static class ShadowGoogleGamesController {
        @Implementation
        protected static void googleApiConnectionCallback(boolean isConnected) {
            // Records the connection result as "true" or "false".
            Game.record("googleApiConnectionCallback(" + isConnected + ")");
        }
    }

    @Implements(NAFacebookCommunicator.class)
    public static class ShadowNAFacebookCommunicator {
        @Implementation
        protected static void onConnectError() {
            Game.record("onConnectError()");
        }

        @Implementation
        protected static void onLoggedIn(String userId) {
            // The user id is appended verbatim between the parentheses.
            Game.record("onLoggedIn(" + userId + ")");
        }

        @Implementation
        protected static void onLoggedOut() {
            Game.record("onLoggedOut()");
        }
    }

    /**
     * Each method takes no arguments, so each records only its name with empty parentheses.
     */
    @Implements(MinoLinController.class)
    public static class ShadowMinoLinController {
        @Implementation
        protected static void minoLinSdkReady() {
            Game.record("minoLinSdkReady()");
        }

        @Implementation
        protected static void minoLinContentShown() {
            Game.record("minoLinContentShown()");
        }

        @Implementation
        protected static void minoLinContentDismissed() {
            Game.record("minoLinContentDismissed()");
        }
    }
}
