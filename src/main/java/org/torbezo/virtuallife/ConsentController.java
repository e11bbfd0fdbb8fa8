/*
 * Bridges the User Messaging Platform consent flow to native code. checkConsentStatus refreshes
 * consent info and reports whether consent is required. showConsentNotice and
 * showConsentPreferences open forms on the UI thread and report open, answer and close events
 * through native methods queued on the GL thread. The static consentInformation is set by
 * initialize and replaced by each status check, and the form callbacks read it.
 */
package org.torbezo.virtuallife;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentController {

    private static final String LOG_TAG = "ConsentController";
    private static final int DEBUG_GEOGRAPHY = 1; // EEA
    private static final String DEBUG_TEST_DEVICE_HASHED_ID = "AFAB59B00C59D4FE757960A7C5C3FCEA";

    /**
     * Set by initialize and replaced on each status check; the form callbacks,
     * getConsentAnalyticsAnswer and resetConsentPreferences all read it.
     */
    private static ConsentInformation consentInformation = null;

    public static native void setConsentRequired(boolean isRequired);
    public static native void onConsentNoticeOpened();
    public static native void onConsentNoticeClosed();
    public static native void onConsentNoticeAnswered(int answer);
    public static native void onConsentPreferencesOpened();
    public static native void onConsentPreferencesClosed();
    public static native void onConsentPreferencesAnswered(int answer);


    public static void initialize(Application application)
    {
        consentInformation = UserMessagingPlatform.getConsentInformation(application);
    }

    public static void checkConsentStatus()
    {
        VirtualLife activity = VirtualLife.getInstance();
        if (activity == null)
        {
            return;
        }

        // Applies no debug geography or test device, and does not tag the user as under the age of
        // consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(null)
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // Only REQUIRED counts, so statuses such as OBTAINED or NOT_REQUIRED report
                    // false. A failed update reports nothing to native code.
                    boolean isRequired = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
                    VirtualLife.getInstance().runOnGLThread(() -> setConsentRequired(isRequired));
                },
                (formError) -> {
                }
        );
    }

    public static void showConsentNotice()
    {
        VirtualLife activity = VirtualLife.getInstance();
        if (activity == null)
        {
            return;
        }
        // The form is shown from the UI thread, while the native notifications are queued on the
        // GL thread.
        activity.runOnUiThread(() ->
        {
            activity.runOnGLThread(ConsentController::onConsentNoticeOpened);
            // Closed is sent whenever this callback runs, including when formError is set. The
            // answer is sent before it only when the status is OBTAINED.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, (formError) -> {

                boolean wasUsed = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
                if (wasUsed)
                {
                    int consentAnalytics = getConsentAnalyticsAnswer();
                    activity.runOnGLThread(() -> onConsentNoticeAnswered(consentAnalytics));
                }

                activity.runOnGLThread(ConsentController::onConsentNoticeClosed);
            });

            })
        ;
    }

    public static void showConsentPreferences()
    {
        VirtualLife activity = VirtualLife.getInstance();
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(() ->
        {
            activity.runOnGLThread(ConsentController::onConsentPreferencesOpened);
            // Follows the same sequence as the notice: Opened, then an answer only when the status
            // is OBTAINED, then Closed.
            UserMessagingPlatform.showPrivacyOptionsForm(activity, (formError) -> {
                boolean wasUsed = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
                if (wasUsed)
                {
                    int consentAnalytics = getConsentAnalyticsAnswer();
                    activity.runOnGLThread(() -> onConsentPreferencesAnswered(consentAnalytics));
                }

                activity.runOnGLThread(ConsentController::onConsentPreferencesClosed);
            });
        });
    }

    public static void hideUI()
    {
    }

    /**
     * Maps the TCF purpose-consent string to 0 (none granted), 1 (all granted) or 2 (mixed). For
     * example, "11111" gives 1, "00000" gives 0 and "10110" gives 2. Without an activity it
     * returns 0.
     */
    private static int getConsentAnalyticsAnswer() {
        VirtualLife activity = VirtualLife.getInstance();
        if (activity == null) {
            return 0;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        if (purposeConsents.isEmpty()) {
            // With no stored TCF string, falls back to whether the SDK allows ad requests.
            if (consentInformation != null && consentInformation.canRequestAds()) {
                return 1;
            } else {
                return 0;
            }
        }

        boolean disagreedAds = purposeConsents.contains("0");
        boolean agreedAds = purposeConsents.contains("1");

        // A non-empty string with no '0' counts as full consent even if it also lacks '1'.
        if (!disagreedAds) {
            return 1;
        } else if (!agreedAds) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Does nothing before initialize has run.
     */
    public static void resetConsentPreferences()
    {
        if (consentInformation != null)
        {
            consentInformation.reset();
        }
    }

}
