/*
 * Checks the local-notification path end to end: NotificationHandler turns the game's text into
 * alarms, the receiver turns a fired alarm into a notification, and tapping it brings an intent
 * back into VirtualLife. The ShadowVirtualLife shadow is active, so the deep-link callback to the
 * game is recorded instead of run. Each test launches a fresh activity, then inspects alarms and
 * notifications through Robolectric's shadows of the system services.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadows.ShadowVirtualLife.class)
public class LocalNotificationsTest {
    /**
     * Kept so a test can deliver the notification's intent to the running activity through
     * newIntent.
     */
    private ActivityController<VirtualLife> controller;
    private VirtualLife activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(VirtualLife.class).setup();
        activity = controller.get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        // Drops the calls made during launch, so each test sees only the calls it causes.
        Game.takeCalls();
    }

    private void deliverNextAlarm() {
        // Fires the first alarm in the scheduled list, which broadcasts its PendingIntent; idling
        // the main looper then lets the receiver build the notification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationIsDeliveredAndItsTapReopensTheGame() {
        // Entries are '|'-separated; from the assertions below: text, title, delay in seconds
        // (60), notification id (7), storyID (42), openMenuType (shop), analyticsName (d7_push)
        // and action title (Play).
        NotificationHandler.scheduleNotifications("Come back \\u00e9 \u2713|Your date|60|7|42|shop|d7_push|Play");

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The 60-second delay becomes 60 × 1000 = 60_000 ms after the shadow clock's current time.
        assertEquals(ShadowSystem.currentTimeMillis() + 60_000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        deliverNextAlarm();
        Notification notification = notifications.getNotification(7);
        assertEquals("Your date", notification.extras.getString(Notification.EXTRA_TITLE));
        // The literal \u00e9 escape from the game arrives unescaped, beside a character that needs none.
        assertEquals("Come back \u00e9 \u2713", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Play", notification.actions[0].title.toString());

        // Reads the intent wrapped by the notification's tap PendingIntent without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VirtualLife.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("storyID"));
        assertEquals("Local", open.getStringExtra("pushType"));

        // Simulates the tap: the activity copies the push extras into the game's Cocos2dxPrefsFile
        // preferences and reports onDeepLinkResolved.
        controller.newIntent(open);
        SharedPreferences game = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // The storyID carried as the string "42" is stored as the int 42.
        assertEquals(42, game.getInt("storyID", 0));
        assertEquals("shop", game.getString("openMenuType", null));
        assertEquals("d7_push", game.getString("analyticsName", null));
        assertEquals("Come back \u00e9 \u2713", game.getString("pushMsg", null));
        assertEquals(Collections.singletonList("onDeepLinkResolved()"), Game.takeCalls());
    }

    @Test
    public void cancelAllRemovesAlarmsAndShownNotifications() {
        // Entries are separated by ';': two notifications with delays of 30 and 90 seconds and ids
        // 1 and 2.
        NotificationHandler.scheduleNotifications("a|t|30|1|0|m|n|x;b|t|90|2|0|m|n|x");
        assertEquals(2, alarms.getScheduledAlarms().size());
        deliverNextAlarm();
        deliverNextAlarm();
        assertEquals(2, notifications.size());

        NotificationHandler.cancelAllNotifications();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
        // A default of -1 tells a count reset to 0 apart from a missing key.
        assertEquals(0, activity.getSharedPreferences("VirtualLife", Context.MODE_PRIVATE)
                .getInt("scheduledNotificationCount", -1));
    }

    @Test
    public void incompleteEntriesAreSkipped() {
        // "too|short" has only two fields, so it is dropped while the full entry after it is still
        // scheduled and counted.
        NotificationHandler.scheduleNotifications("too|short;a|t|30|3|0|m|n|x");

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, activity.getSharedPreferences("VirtualLife", Context.MODE_PRIVATE)
                .getInt("scheduledNotificationCount", -1));
    }

    @Test
    public void deliveryFillsInMissingValues() {
        // A broadcast carrying only the notification id, as if every other extra were lost.
        Intent broadcast = new Intent(activity, LocalNotificationReceiver.class).putExtra("notification_id", 5);
        new LocalNotificationReceiver().onReceive(activity, broadcast);

        Notification notification = notifications.getNotification(5);
        // With no title, text or story extras, the receiver uses "VirtualLife" as the title,
        // "ERROR" as pushMsg and leaves storyID out.
        assertEquals("VirtualLife", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("Local", open.getStringExtra("pushType"));
        assertEquals("ERROR", open.getStringExtra("pushMsg"));
        assertFalse(open.hasExtra("storyID"));
        List<String> channels = Arrays.asList(activity.getString(R.string.notifications_channel_id));
        // Delivery also creates the notification channel, whose id comes from the string resource.
        assertEquals(channels.get(0), notifications.getNotificationChannels().get(0).getId());
    }

    @Test
    public void aLaunchWithoutPushExtrasTellsTheGameNothing() {
        // A normal launch carries no push extras, so no pushType is stored and nothing reaches the
        // game.
        assertNull(activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("pushType", null));
        assertTrue(Game.takeCalls().isEmpty());
    }
}
