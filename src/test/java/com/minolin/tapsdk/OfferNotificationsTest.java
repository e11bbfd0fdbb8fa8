/*
 * Robolectric tests of the offer notifications the page schedules through the SDK's "Android"
 * interface, which Page stands in for. setUp resets the SDK and installs a test WorkManager whose
 * synchronous executor runs work on the calling thread. It then starts an activity, initialises
 * the SDK with it and marks "wall" ready. Each test sends JSON built by item, finds the enqueued
 * work by TAG, pushes it through TestDriver and checks the notifications, intents and page scripts
 * that result. Steps that finish in the background are polled with Page.settle up to 40 times,
 * about ten seconds at most.
 */
package com.minolin.tapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.notifications.TRNotificationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** Offer notifications the page schedules: shown by WorkManager's work, opened, reported and cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.ShadowPageWebView.class})
public class OfferNotificationsTest {
    // The SDK's work carries this tag, and scheduled() looks it up by it.
    private static final String TAG = "com.minolin.tapsdk.TR_Notification";

    private Application app;
    private ActivityController<Activity> controller;
    private WorkManager workManager;

    @Before
    public void setUp() {
        Sdk.reset();
        app = RuntimeEnvironment.getApplication();
        // Must run before the SDK enqueues anything, so that all work goes to the test
        // WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(new SynchronousExecutor()).build());
        workManager = WorkManager.getInstance(app);
        // setup() takes the activity to resumed, and the SDK is given a live activity below.
        controller = Robolectric.buildActivity(Activity.class).setup();
        Sdk.initialize(controller.get());
        // Resumed again once the SDK watches the activities, as after any return to the app.
        controller.pause().resume();
        // Every item item() builds targets the "wall" placement.
        Sdk.placementReady("wall");
    }

    // Builds one notification item as the page sends it, due inMillis from now. For example,
    // inMillis 60_000 at 12:00:00.000 UTC gives a scheduled_date ending in "T12:01:00.000Z". The
    // id and command are pasted in without escaping, so they must not contain quotes.
    private static String item(String id, String command, long inMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // UTC makes the literal 'Z' in the pattern true.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"identifier\":\"" + id + "\",\"title\":\"New survey\",\"body\":\"Earn 5 gems\",\"command\":\"" + command
                + "\",\"scheduled_date\":\"" + format.format(new Date(System.currentTimeMillis() + inMillis))
                + "\",\"placement_tag\":\"wall\",\"survey_id\":\"s2\",\"allow_in_app\":true}";
    }

    // getWorkInfosByTag reports work in every state, so cancelled items are still counted here.
    private List<WorkInfo> scheduled() throws Exception {
        return workManager.getWorkInfosByTag(TAG).get();
    }

    @Test
    public void scheduledOfferIsShownAndItsTapOpensTheWall() throws Exception {
        // Only this test reaches the step that posts a notification, so only it grants the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Page.android().onScheduleNotifications("{\"cancel_all\":false,\"notifications\":[" + item("n1", "showTapWall", 60_000) + "]}");
        // Scheduling finishes on the looper, so settle before counting the work.
        Page.settle();
        List<WorkInfo> work = scheduled();
        assertEquals(1, work.size());

        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // Marking constraints and the delay as met runs the work now instead of after its
        // 60-second delay, and the synchronous executor finishes it inside these calls.
        driver.setAllConstraintsMet(work.get(0).getId());
        driver.setInitialDelayMet(work.get(0).getId());

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New survey", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is the one the notification's PendingIntent fires when the user taps
        // it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TRNotificationActivity.class.getName(), tap.getComponent().getClassName());

        // Starting this activity with the tap intent plays the user's tap.
        Robolectric.buildActivity(TRNotificationActivity.class, tap).setup();
        List<String> scripts = Page.takeScripts();
        // The showTapWall command reaches the page as showContentForPlacement with an empty second
        // argument.
        assertTrue(scripts.toString(), scripts.contains("showContentForPlacement(\"wall\", \"\")"));
        // ACTION_MAIN shows that the app itself was launched after the command.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
    }

    @Test
    public void aPreloadOfferTapPreloadsTheWallAndOpensTheApp() {
        // Built by hand, as the notification's content intent would carry it; no work is
        // scheduled, so the delay of 0 is never used.
        Intent tap = new Intent(app, TRNotificationActivity.class).putExtra("notificationItem", item("n4", "preloadTapWall", 0));
        Robolectric.buildActivity(TRNotificationActivity.class, tap).setup();
        assertTrue(Page.takeScripts().contains("preloadWall(\"wall\")"));
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** With the SDK not running, the tap starts it with the stored key and user, then shows the survey. */
    @Test
    public void anOfferOpenedWhileTheSdkIsIdleStartsItAndShowsTheSurvey() throws Exception {
        // Undoes setUp's start while keeping what the SDK stored, so the tap has to start the SDK
        // itself.
        Sdk.reset();
        Intent tap = new Intent(app, TRNotificationActivity.class).putExtra("notificationItem", item("n3", "show_survey", 0));
        Robolectric.buildActivity(TRNotificationActivity.class, tap).setup();
        // The bridge is set at once; its page loads once its parameters are read in the background.
        String url = null;
        // Each settle sleeps 5 × 50 ms, so 40 rounds allow about ten seconds for the page's URL to
        // appear.
        for (int i = 0; i < 40 && url == null; i++) {
            Page.settle();
            url = TapSdkCore.webBridge == null ? null : shadowOf(TapSdkCore.webBridge.webView).getLastLoadedUrl();
        }
        // The key and user come from storage, and the trailing "&" shows that more parameters
        // follow them.
        assertTrue(url, url.contains("api_token=key-1&user_identifier=user-1&"));
        // Plays the page reporting a successful start, which lets the held survey command run.
        Page.android().onAppInitialized("{\"status\":1,\"user_identifier\":\"user-1\"}");
        Sdk.placementReady("wall");

        boolean shown = false;
        for (int i = 0; i < 40 && !shown; i++) {
            // show_survey with survey_id "s2" becomes this call, which uses single quotes where
            // the wall commands use double ones.
            shown = Page.takeScripts().contains("showSurveyForPlacement('wall', 's2', '')");
        }
        assertTrue(shown);
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void scheduledOffersAreReportedAndCancelled() throws Exception {
        // Three items, where the third has an unparsable date and no placement, so only n1 and n2
        // are expected to be enqueued.
        Page.android().onScheduleNotifications("{\"cancel_all\":false,\"notifications\":[" + item("n1", "openApp", 60_000) + ","
                + item("n2", "showSurvey", 120_000) + ",{\"identifier\":\"bad\",\"title\":\"t\",\"body\":\"b\",\"command\":\"openApp\","
                + "\"scheduled_date\":\"not a date\",\"allow_in_app\":true}]}");
        Page.settle();
        assertEquals(2, scheduled().size());

        // The report comes back to the page as a script, so it is searched for among the scripts
        // taken.
        Page.android().onReportScheduledNotifications();
        String report = null;
        for (int i = 0; i < 40 && report == null; i++) {
            for (String script : Page.takeScripts()) {
                if (script.startsWith("reportScheduledNotifications(")) {
                    report = script;
                }
            }
        }
        assertTrue(report, report.contains("\"identifier\":\"n1\"") && report.contains("\"identifier\":\"n2\""));

        // cancel_all with an empty list asks the SDK to drop every scheduled item.
        Page.android().onScheduleNotifications("{\"cancel_all\":true,\"notifications\":[]}");
        // The wait watches only the first item, and the loop below then checks every one.
        for (int i = 0; i < 40 && scheduled().get(0).getState() != WorkInfo.State.CANCELLED; i++) {
            Page.settle();
        }
        for (WorkInfo info : scheduled()) {
            assertEquals(WorkInfo.State.CANCELLED, info.getState());
        }
    }

    @Test
    public void thePagesOptionsPromptForThePermission() throws Exception {
        // can_prompt asks the SDK to request the permission, and reprompt_interval_seconds is
        // given in seconds.
        Page.android().onScheduleNotifications("{\"cancel_all\":false,\"notifications\":[],"
                + "\"options\":{\"can_prompt\":true,\"reprompt_interval_seconds\":3600}}");
        // The request is made on the activity from setUp, the one the SDK was given.
        for (int i = 0; i < 40 && shadowOf(controller.get()).getLastRequestedPermission() == null; i++) {
            Page.settle();
        }
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        // 3600 s × 1000 = 3_600_000 ms in the SDK's preferences file, and the default 0 makes a
        // missing value fail the check.
        assertEquals(3_600_000L, app.getSharedPreferences("com.minolin.tapsdk.internal.tap_research_preferences", 0)
                .getLong("notification_reprompt_interval_millis", 0));
    }
}
