/*
 * Checks SingularController's start, the game's events through MmpController, and how deep links
 * and attribution reach the game, read from the "Singular" log tag, Game calls and
 * SdkShadows.calls. Singular starts when the game sets a user id, or after three minutes without
 * one. resetSingular clears SingularController's static flags, pending user id and context so that
 * each launch starts Singular afresh; one test also calls it halfway through, before a second
 * launch.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Singular's start, the game's events through MmpController, deep links and attribution. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.ShadowVirtualLife.class, GameShadows.ShadowMmpController.class,
        SdkShadows.ShadowFirebaseAnalytics.class})
public class AttributionTest {
    private VirtualLife activity;

    @Before
    public void resetSingular() {
        ReflectionHelpers.setStaticField(SingularController.class, "sStarted", false);
        ReflectionHelpers.setStaticField(SingularController.class, "sPrepared", false);
        ReflectionHelpers.setStaticField(SingularController.class, "sPendingUserId", null);
        ReflectionHelpers.setStaticField(SingularController.class, "sAppContext", null);
        SdkShadows.calls.clear();
    }

    // Builds the activity from an ACTION_VIEW intent that carries the link if one is given, then
    // drains the calls made at startup.
    private void launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        activity = Robolectric.buildActivity(VirtualLife.class, intent).setup().get();
        Game.takeCalls();
    }

    private static List<String> singularLog() {
        return ShadowLog.getLogsForTag("Singular").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void theGamesUserIdStartsSingularAndEventsFollow() throws Exception {
        launch(null);
        MmpController.logGameStarted();
        // Events sent before Singular has started leave no Singular log entry.
        assertTrue(singularLog().isEmpty());

        // Setting the user id starts Singular; after the idle the game hears onSingularStarted and
        // an empty attribution map.
        MmpController.setNanoId("nano-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onSingularStarted()", "setAttributionParameters({})"), Game.takeCalls());

        MmpController.logAchievementCollected(3, 100, "ring");
        MmpController.logEvent("af_tutorial_done", "{\"step\":3}");
        // Invalid JSON is logged to Crashlytics as a non-fatal and sends no Singular event, so
        // entry 2 is tutorial_done and entry 3 is the new user id.
        MmpController.logEvent("broken", "{not json");
        MmpController.setNanoId("nano-2");

        List<String> singular = singularLog();
        // The af_ prefix is dropped from the event name: af_tutorial_done is logged as
        // tutorial_done.
        assertEquals(Arrays.asList("init, custom user id nano-1, FCM token null", "event tutorial_done {\"step\":3}",
                "custom user id nano-2"), Arrays.asList(singular.get(0), singular.get(2), singular.get(3)));
        // The achievement payload is parsed, so the check holds whatever the order of its keys.
        JSONObject achievement = new JSONObject(singular.get(1).substring("event achievement_stage_collected ".length()));
        assertEquals(3, achievement.getInt("af_level"));
        assertEquals(100, achievement.getInt("af_score"));
        assertEquals("ring", achievement.getString("af_content"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> log.msg.equals("Non-fatal exception")));
    }

    @Test
    public void withoutAUserIdSingularStartsAfterThreeMinutes() {
        launch(null);
        // At 179 seconds nothing has started; one more second reaches the three minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertTrue(singularLog().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("init, custom user id null, FCM token null", singularLog().get(0));
        assertEquals("onSingularStarted()", Game.takeCalls().get(0));
    }

    @Test
    public void aStoryLinkIsHandedToTheGameWithItsAttribution() {
        // landing_npc_id with deep_link_sub1=7 stores storyID 7 in the game's preferences.
        launch("https://virtuallife.example/open?deeplink=landing_npc_id&deep_link_sub1=7&campaign=spring");
        SingularController.init(activity);
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences game = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        assertEquals(7, game.getInt("storyID", 0));
        List<String> calls = Game.takeCalls();
        assertTrue(calls.contains("onDeepLinkResolved()"));
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("setAttributionParameters(")
                && call.contains("\"campaign\":\"spring\"") && call.contains("\"deep_link_sub1\":\"7\"")));
        // The campaign is also set as the analytics user property sin_campaign.
        assertTrue(SdkShadows.calls.contains("analytics property sin_campaign=spring"));
    }

    @Test
    public void aMenuLinkOpensTheMenuAndABadStoryIdIsIgnored() {
        launch("https://virtuallife.example/open?deeplink=landing_menu&deep_link_sub1=shop");
        SingularController.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // landing_menu stores deep_link_sub1 as openMenuType.
        assertEquals("shop", activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("openMenuType", null));
        assertTrue(Game.takeCalls().contains("onDeepLinkResolved()"));

        resetSingular();
        // A story id of -4 is not resolved, so the game never hears onDeepLinkResolved.
        launch("https://virtuallife.example/open?deeplink=landing_npc_id&deep_link_sub1=-4");
        SingularController.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Game.takeCalls().contains("onDeepLinkResolved()"));
    }

    @Test
    public void theAttributionPropertiesProgramPasses() {
        SingularAttributionPropertiesTest.main(new String[0]);
        // A null map gives an empty map.
        assertEquals(Collections.emptyMap(), SingularController.SingularAttributionProperties.prefixAttributionKeys(null));
    }
}
