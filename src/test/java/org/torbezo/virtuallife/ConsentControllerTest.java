/*
 * Checks what ConsentController tells the game, under a shadowed controller, for the status check,
 * notice, preferences and reset, each traced through Game.takeCalls. The second test puts an
 * always-obtained consent in place of the static consentInformation and sets the TCF
 * purpose-consent string before each notice, to read the answer code reported for it.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadows.ShadowConsentController.class)
public class ConsentControllerTest {
    private VirtualLife activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(VirtualLife.class).setup().get();
        // Drains the activity's startup calls so that each check sees only its own.
        Game.takeCalls();
    }

    @Test
    public void checkNoticePreferencesAndReset() {
        ConsentController.checkConsentStatus();
        // Consent is reported as not required.
        assertEquals(Collections.singletonList("setConsentRequired(false)"), Game.takeCalls());

        ConsentController.showConsentNotice();
        assertEquals(Arrays.asList("onConsentNoticeOpened()", "onConsentNoticeClosed()"), Game.takeCalls());

        ConsentController.showConsentPreferences();
        assertEquals(Arrays.asList("onConsentPreferencesOpened()", "onConsentPreferencesClosed()"), Game.takeCalls());

        // After the reset the status reads unknown.
        ConsentController.resetConsentPreferences();
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
    }

    /** An obtained consent reports the TCF purposes: all granted 1, none 0, mixed 2, no string by canRequestAds. */
    @Test
    public void obtainedConsentReportsTheAnalyticsAnswer() throws Exception {
        // Reflection replaces the static field, which is private.
        Field field = ConsentController.class.getDeclaredField("consentInformation");
        field.setAccessible(true);
        field.set(null, new ObtainedConsent());

        // "1111" gives 1, "0000" gives 0 and "1010" gives 2; the empty string gives 1 because
        // canRequestAds is true.
        String[] purposes = {"1111", "0000", "1010", ""};
        for (String purpose : purposes) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_PurposeConsents", purpose).commit();
            ConsentController.showConsentNotice();
        }
        // The preferences run with the last string set, "", so they answer 1.
        ConsentController.showConsentPreferences();

        assertEquals(Arrays.asList(
                "onConsentNoticeOpened()", "onConsentNoticeAnswered(1)", "onConsentNoticeClosed()",
                "onConsentNoticeOpened()", "onConsentNoticeAnswered(0)", "onConsentNoticeClosed()",
                "onConsentNoticeOpened()", "onConsentNoticeAnswered(2)", "onConsentNoticeClosed()",
                "onConsentNoticeOpened()", "onConsentNoticeAnswered(1)", "onConsentNoticeClosed()",
                "onConsentPreferencesOpened()", "onConsentPreferencesAnswered(1)", "onConsentPreferencesClosed()"),
                Game.takeCalls());
    }

    /**
     * Consent whose status is OBTAINED and which can request ads; the update request never calls
     * either listener, and reset does nothing.
     */
    private static class ObtainedConsent implements ConsentInformation {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        }

        @Override
        public int getConsentStatus() {
            return ConsentStatus.OBTAINED;
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public void reset() {
        }
    }
}
