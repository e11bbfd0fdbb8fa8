/*
 * Checks the game's interstitial and rewarded ad controllers on the mediator's blank ads, with the
 * game's native calls read through Game.takeCalls and the SDK calls through SdkShadows.calls.
 * setUp clears the static controllers, installs fresh XMediatorAds interstitial and rewarded
 * objects, clears Singular's started flag, builds VirtualLife and starts Singular. It then runs
 * the main looper and drains both records, so that each test sees only its own calls. Showing an
 * ad opens a dialog, and dismissing that dialog ends the ad.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.x3mads.android.xmediator.core.api.InterstitialAds;
import com.x3mads.android.xmediator.core.api.RewardedAds;
import com.x3mads.android.xmediator.core.api.XMediatorAds;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.torbezo.virtuallife.applovin.BaseAdController;
import org.torbezo.virtuallife.applovin.InterstitialAdController;
import org.torbezo.virtuallife.applovin.RewardedAdController;

/** Interstitial and rewarded ads from the game's calls, on the stand-in network's blank ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.ShadowBaseAdController.class, GameShadows.ShadowRewardedAdController.class,
        SdkShadows.ShadowFirebaseAnalytics.class})
public class AdsTest {
    private ActivityController<VirtualLife> controller;
    private VirtualLife activity;

    @Before
    public void setUp() {
        // The controllers are static singletons; clearing them makes getInstance create a new one,
        // which then loads again.
        ReflectionHelpers.setStaticField(InterstitialAdController.class, "controller", null);
        ReflectionHelpers.setStaticField(RewardedAdController.class, "controller", null);
        ReflectionHelpers.setStaticField(XMediatorAds.class, "sInterstitial", new InterstitialAds());
        ReflectionHelpers.setStaticField(XMediatorAds.class, "sRewarded", new RewardedAds());
        ReflectionHelpers.setStaticField(SingularController.class, "sStarted", false);
        controller = Robolectric.buildActivity(VirtualLife.class).setup();
        activity = controller.get();
        SingularController.init(activity);
        // Runs the queued startup work before the records are drained, so none of it leaks into a
        // test.
        shadowOf(Looper.getMainLooper()).idle();
        Game.takeCalls();
        SdkShadows.calls.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsShowsReportsRevenueAndIsWatched() {
        assertFalse(InterstitialAdController.isAdAvailable());
        // Creating the controller starts a load, which finishes only once the looper idles.
        InterstitialAdController.getInstance();
        idle();
        assertTrue(InterstitialAdController.isAdAvailable());
        assertEquals(Collections.singletonList("sendChangedAvailabilityNotification()"), Game.takeCalls());

        InterstitialAdController.showAd("level_end");
        idle();
        assertTrue(InterstitialAdController.isAdShowing());
        assertEquals(Arrays.asList("pauseSound()", "videoStarted()",
                "adRevenuePaid(V14JYRJ8Q7LA4PV43, level_end, INTER, blank, 0.01, USD)"), Game.takeCalls());
        assertEquals(Collections.singletonList("analytics ad_impression {ad_format=INTER, ad_platform=appLovin, "
                + "ad_source=blank, ad_unit_name=V14JYRJ8Q7LA4PV43, currency=USD, value=0.01}"), SdkShadows.calls);
        assertTrue(ShadowLog.getLogsForTag("Singular").stream().anyMatch(log -> log.msg.equals("ad revenue AppLovinMax 0.01 USD "
                + "network=blank type=INTER placement=level_end unit=V14JYRJ8Q7LA4PV43 impression=blank-1")));
        // The ad covers the game: the game view stays paused when the activity comes back.
        controller.pause().resume();
        assertTrue(activity.getGLSurfaceView().isPaused());

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertFalse(InterstitialAdController.isAdShowing());
        // The mediator loads the placement again: the game hears of the next ad.
        assertTrue(InterstitialAdController.isAdAvailable());
        // After watched come two availability notifications, and the ad is available again.
        assertEquals(Arrays.asList("interstitialWatched()", "sendChangedAvailabilityNotification()",
                "sendChangedAvailabilityNotification()"), Game.takeCalls());
        // The GL view resumes only when the window regains focus, not when the dialog is
        // dismissed.
        controller.windowFocusChanged(true);
        assertFalse(activity.getGLSurfaceView().isPaused());
    }

    @Test
    public void aFailedShowRestoresSoundAndGLResume() {
        InterstitialAdController.getInstance();
        idle();
        controller.pause();
        Game.takeCalls();

        // With the activity finishing, the show fails: sound is resumed, availability is reported,
        // the ad is gone and the GL view is not paused after resume.
        activity.finish();
        InterstitialAdController.showAd("level_end");
        idle();
        controller.resume();

        assertEquals(Arrays.asList("resumeSound()", "sendChangedAvailabilityNotification()"), Game.takeCalls());
        assertFalse(InterstitialAdController.isAdAvailable());
        assertFalse(activity.getGLSurfaceView().isPaused());
    }

    @Test
    public void rewardIsPaidAtOnceOrWhenFocusReturns() {
        // The window's first focus creates the rewarded controller, which loads an ad.
        assertFalse(RewardedAdController.isAdAvailable());
        // The first focus creates the rewarded controller, and the idle lets its load finish.
        controller.windowFocusChanged(true);
        idle();
        assertTrue(RewardedAdController.isAdAvailable());
        RewardedAdController.showAd("shop");
        idle();
        Game.takeCalls();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("rewardedVideoWatched()", "sendChangedAvailabilityNotification()",
                "sendChangedAvailabilityNotification()"), Game.takeCalls());

        RewardedAdController.showAd("shop");
        idle();
        // Focus is lost before the dismiss, so the reward waits: shouldRewardUser stays true and
        // rewardedVideoWatched is not called.
        controller.windowFocusChanged(false);
        Game.takeCalls();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(RewardedAdController.getInstance().shouldRewardUser);
        assertEquals(Arrays.asList("sendChangedAvailabilityNotification()", "sendChangedAvailabilityNotification()"),
                Game.takeCalls());

        // When focus returns the pending reward is paid and the flag is cleared.
        controller.windowFocusChanged(true);
        assertFalse(RewardedAdController.getInstance().shouldRewardUser);
        assertEquals(Collections.singletonList("rewardedVideoWatched()"), Game.takeCalls());
    }

    @Test
    public void consentIsStoredAndHandedToTheSdk() {
        // With nothing stored, both the stored and the SDK consent are null.
        assertNull(BaseAdController.storedConsentInformation(activity).getHasUserConsent());
        assertNull(XMediatorAds.getConsentInformation().getHasUserConsent());

        BaseAdController.setGdprConsentGiven();

        assertEquals(Boolean.TRUE, XMediatorAds.getConsentInformation().getHasUserConsent());
        // Clearing the SDK's consent and building a new activity gives TRUE again, read from the
        // stored consent.
        XMediatorAds.setConsentInformation(null);
        Robolectric.buildActivity(VirtualLife.class).setup();
        assertEquals(Boolean.TRUE, XMediatorAds.getConsentInformation().getHasUserConsent());
    }
}
