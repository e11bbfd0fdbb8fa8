package org.torbezo.virtuallife;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shadows of the native methods through which the Java side reaches the game: each records its
 * call in {@link Game}.
 */
public final class GameShadows {
    private GameShadows() {
    }

    @Implements(VirtualLife.class)
    public static class ShadowVirtualLife extends ShadowActivity {
        @Implementation
        protected void notificationPermissionInteracted(boolean granted) {
            Game.record("notificationPermissionInteracted(" + granted + ")");
        }

        @Implementation
        protected static void onPushNotificationOpened() {
            Game.record("onPushNotificationOpened()");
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
            Game.record("buttonClicked(" + index + ", " + tag + ")");
        }
    }
}
