/*
 * Stand-in for Google's User Messaging Platform (not served). There is no consent form: an update
 * finds consent not required, the consent form is not needed, and no privacy options form exists.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * A status update always ends as NOT_REQUIRED and reports success without contacting a server or
 * calling the failure listener, unlike the real SDK, which asks Google's servers and may report
 * REQUIRED.
 */
public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private static final int FORM_UNAVAILABLE = 1;

    private static final ConsentInformation sConsentInformation = new ConsentInformation() {
        private int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            status = ConsentStatus.NOT_REQUIRED;
            activity.runOnUiThread(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        FormError error = sConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED
                ? new FormError(FORM_UNAVAILABLE, "No consent form is available.")
                : null;
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(error));
    }

    /**
     * The real SDK shows the privacy options form, but this stub always gives the listener an
     * error.
     */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(
                new FormError(FORM_UNAVAILABLE, "No privacy options form is available.")));
    }
}
