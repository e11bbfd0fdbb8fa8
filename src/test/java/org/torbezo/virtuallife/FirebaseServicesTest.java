/*
 * Checks the analytics and topic calls of NanoAndroidFunctions, the defaults of
 * RemoteConfigController, and how FCMListenerReceiver handles messages and tokens, with Analytics
 * and Messaging shadowed to record into SdkShadows.calls. setUp builds VirtualLife and then clears
 * the record, so that only each test's own calls remain.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Analytics, push topics and messages, and remote config. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SdkShadows.ShadowFirebaseAnalytics.class, SdkShadows.ShadowFirebaseMessaging.class})
public class FirebaseServicesTest {
    private VirtualLife activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(VirtualLife.class).setup().get();
        SdkShadows.calls.clear();
    }

    @Test
    public void transactionReportAndTopics() {
        // With 10, two events are logged, in_app_purchase_D7 and in_app_purchase_D14, each worth
        // 7.0 USD.
        NanoAndroidFunctions.reportFirebaseTransaction(10);
        NanoAndroidFunctions.subscribeToTopic("news");
        NanoAndroidFunctions.unsubscribeFromTopic("news");

        assertEquals(Arrays.asList(
                "analytics in_app_purchase_D7 {currency=USD, value=7.0}",
                "analytics in_app_purchase_D14 {currency=USD, value=7.0}",
                "subscribe news", "unsubscribe news"), SdkShadows.calls);
    }

    @Test
    public void remoteConfigAnswersFromItsDefaults() {
        // A key with no default gives false, "" or zero of the asked type.
        assertFalse(RemoteConfigController.getBool("revenue_fees_enabled"));
        assertEquals("", RemoteConfigController.getString("revenue_fees"));
        assertEquals(0, RemoteConfigController.getInt("unknown_key"));
        assertEquals(0.0, RemoteConfigController.getDouble("unknown_key"), 0);
        assertEquals(0.0f, RemoteConfigController.getFloat("unknown_key"), 0);
    }

    @Test
    public void pushMessageIsShownAndOpensTheGame() {
        Bundle data = new Bundle();
        // The gcm.n. keys form the notification part of the message, and the other entries are
        // data.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Sale");
        data.putString("gcm.n.body", "Gems are half price");
        data.putString("pushType", "promo");
        data.putString("storyID", "");
        data.putString("openMenuType", "shop");
        FCMListenerReceiver service = Robolectric.setupService(FCMListenerReceiver.class);

        service.onMessageReceived(new RemoteMessage(data));

        // The message is posted as notification 1.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gems are half price", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VirtualLife.class.getName(), open.getComponent().getClassName());
        assertEquals("Gems are half price", open.getStringExtra("pushMsg"));
        assertEquals("promo", open.getStringExtra("pushType"));
        assertEquals("shop", open.getStringExtra("openMenuType"));
        // The empty storyID is left out of the open intent, and analyticsName, which the message
        // never sent, is absent.
        assertFalse(open.hasExtra("storyID"));
        assertFalse(open.hasExtra("analyticsName"));
    }

    @Test
    public void aNewTokenIsKeptAndHandedToSingular() {
        // Singular is started first, so that a new token can be handed to it.
        SingularController.init(activity);
        Robolectric.setupService(FCMListenerReceiver.class).onNewToken("token-9");

        // The token is kept and returned by getRegistrationId.
        assertEquals("token-9", FCMHelper.getRegistrationId());
        assertTrue(ShadowLog.getLogsForTag("Singular").stream().anyMatch(log -> log.msg.equals("FCM token token-9")));
    }
}
