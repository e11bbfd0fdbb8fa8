/*
 * Drives MinoLin's public calls against a WebView whose page the test plays: Page.android()
 * delivers the page's callbacks, Page.settle() runs the pending work, and Page.takeScripts() hands
 * back the JavaScript the SDK sent to the page. Each test starts from Sdk.reset(), so no static
 * SDK state, placement or recorded callback carries over from an earlier test. The tests cover the
 * initializing and initialized states, a failed start that is retried while calls made in between
 * wait for it, the forms of show-content, listeners and user attributes, and survey lookups that
 * only answer after a placement-ready message.
 */
package com.minolin.tapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.models.TRError;
import com.minolin.tapsdk.models.TRGrantBoostResponse;
import com.minolin.tapsdk.models.TRSurvey;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.torbezo.virtuallife.Host;

/** MinoLin, the SDK's public API, with the page played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.ShadowPageWebView.class})
public class SdkApiTest {
    // Built anew in setUp; the initializers, show calls and SharedPreferences reads all use it.
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reset runs first, so nothing left by an earlier test's SDK is present when the providers
        // start and the activity is built.
        Sdk.reset();
        // initializersAndState relies on the providers having run, since
        // initializeWithStoredContext is given no context of its own.
        Host.startProviders();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initializersAndState() {
        // Before any initialize call the SDK reports that it is not initializing.
        assertFalse(MinoLin.INSTANCE.isInitializing());
        MinoLin.INSTANCE.initializeWithContext("key-1", "user-1", activity.getApplicationContext(), null, Sdk.errors::add,
                () -> Sdk.ready.add("context"), null, null);
        Page.settle();
        // After the call and a settle the SDK is still initializing; only the page's
        // onAppInitialized with status 1 makes isInitialized true.
        assertTrue(MinoLin.INSTANCE.isInitializing());
        Page.android().onAppInitialized("{\"status\":1,\"user_identifier\":\"user-1\"}");
        Page.settle();
        assertTrue(MinoLin.INSTANCE.isInitialized());

        // App Startup keeps the application context, so a later start needs none.
        MinoLin.INSTANCE.initializeWithStoredContext("key-1", "user-1", null, Sdk.errors::add,
                () -> Sdk.ready.add("stored"), null, null);
        Page.settle();
        // Each start reached its own ready callback, and in call order.
        assertEquals(Arrays.asList("context", "stored"), Sdk.ready);
        assertTrue(Sdk.errors.isEmpty());

        // reset clears the bridge and the stored-tag flag as well as the initialized state.
        MinoLin.INSTANCE.reset();
        assertFalse(MinoLin.INSTANCE.isInitialized());
        assertNull(TapSdkCore.webBridge);
        assertFalse(TapSdkCore.tagStored);
        // The app's callbacks of the earlier start hear nothing more.
        TapSdkCore.readyCallback.onMinoLinSdkReady();
        TapSdkCore.errorCallback.onMinoLinDidError(new TRError(1, "late"));
        assertEquals(Arrays.asList("context", "stored"), Sdk.ready);
        assertTrue(Sdk.errors.isEmpty());
    }

    /** The page's URL once it has loaded, which it does after its parameters are read in the background. */
    private static String loadedPage() {
        String url = null;
        // Polls for at most 40 settle rounds and stops at the first loaded URL; if nothing loads
        // in that time it returns null.
        for (int i = 0; i < 40 && url == null; i++) {
            Page.settle();
            url = shadowOf(TapSdkCore.webBridge.webView).getLastLoadedUrl();
        }
        return url;
    }

    @Test
    public void aFailedStartIsTriedAgainAndTheCallsMadeMeanwhileWaitForIt() {
        MinoLin.INSTANCE.initializeWithActivity("key 1", "user&1#", activity, null, Sdk.errors::add,
                () -> Sdk.ready.add("ready"), null, null);
        String url = loadedPage();
        // Key and user are URL-encoded into the query: the space becomes %20, & becomes %26 and #
        // becomes %23, so "key 1" turns into key%201.
        assertTrue(url, url.contains("api_token=key%201&user_identifier=user%261%23&"));
        // Kept so that the test can show later that the retry built a new WebView.
        WebView failed = TapSdkCore.webBridge.webView;
        // The page reports error code 1, which reaches the app's error callback once settled.
        Page.android().onMinoLinDidError("{\"error_code\":1,\"message\":\"down\"}");
        Page.settle();
        assertEquals(Integer.valueOf(1), Sdk.errors.get(0).getCode());

        // Only the last of the calls under one key is kept for the page.
        MinoLin.INSTANCE.setUserIdentifier("user-a");
        MinoLin.INSTANCE.setUserIdentifier("user-b");
        Page.settle();
        // user-c is set after the settle, yet it still replaces user-b under the same key, so
        // after the retry only updateCurrentUser("user-c") reaches the page.
        MinoLin.INSTANCE.setUserIdentifier("user-c");
        MinoLin.INSTANCE.initializeWithActivity("key 1", "user&1#", activity, null, Sdk.errors::add,
                () -> Sdk.ready.add("ready"), null, null);
        assertNotNull(loadedPage());
        assertNotSame(failed, TapSdkCore.webBridge.webView);
        Page.android().onAppInitialized("{\"status\":1,\"user_identifier\":\"user-c\"}");
        List<String> scripts = Page.takeScripts();
        assertTrue(scripts.toString(), scripts.contains("updateCurrentUser(\"user-c\")"));
        assertFalse(scripts.toString(), scripts.contains("updateCurrentUser(\"user-b\")"));
        // Ready fires once: the failed start never called it.
        assertEquals(Collections.singletonList("ready"), Sdk.ready);
    }

    @Test
    public void showContentFormsAndLaunchShowContent() {
        Sdk.initialize(activity);
        Sdk.placementReady("wall");
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 3);

        MinoLin.INSTANCE.showContentForPlacement("wall", null, params, Sdk.errors::add);
        MinoLin.INSTANCE.showContentForPlacementInActivity("wall", null, null, Sdk.errors::add, activity);
        MinoLin.INSTANCE.launchShowContent("wall", "s2", null, null, Sdk.errors::add);
        // Each call runs in its own coroutine, so the page gets them in any order.
        List<String> scripts = Page.takeScripts();
        // Sorting removes the order in which the coroutines happen to finish, so the list can be
        // compared as is.
        Collections.sort(scripts);
        // Null params are sent as "" and a map as its JSON in a quoted string; launchShowContent
        // with a survey id becomes showSurveyForPlacement, which uses single quotes.
        assertEquals(Arrays.asList("showContentForPlacement(\"wall\", \"\")",
                "showContentForPlacement(\"wall\", \"{\\\"level\\\":3}\")", "showSurveyForPlacement('wall', 's2', '')"), scripts);

        // A tag that no placement-ready message has registered gives error 2000.
        MinoLin.INSTANCE.showContentForPlacement("unknown", null, null, Sdk.errors::add);
        assertEquals(Integer.valueOf(2000), Sdk.errors.get(0).getCode());
    }

    @Test
    public void listenersUserAttributesAndBoost() {
        List<String> refreshed = new CopyOnWriteArrayList<>();
        List<TRGrantBoostResponse> boosts = new CopyOnWriteArrayList<>();
        // Before initialization sendUserAttributes reports error code 3.
        MinoLin.INSTANCE.sendUserAttributes(new HashMap<>(), false, Sdk.errors::add);
        assertEquals(Integer.valueOf(3), Sdk.errors.get(0).getCode());
        Sdk.initialize(activity);

        // A null listener turns its page callback off, so this sends
        // setCallbackAvailable('reward', false); a listener that is set sends true.
        MinoLin.INSTANCE.setRewardListener(null);
        MinoLin.INSTANCE.setQuickQuestionListener(Sdk.quickQuestions::add);
        MinoLin.INSTANCE.setSurveysRefreshedListener(refreshed::add);
        MinoLin.INSTANCE.setUserIdentifier("user-2");
        HashMap<String, Object> attributes = new HashMap<>();
        // The apostrophe passes through untouched inside the double-quoted JSON string.
        attributes.put("name", "O'Neil");
        MinoLin.INSTANCE.sendUserAttributes(attributes, true, Sdk.errors::add);
        MinoLin.INSTANCE.grantBoost("boost-1", boosts::add);

        List<String> scripts = Page.takeScripts();
        assertTrue(scripts.toString(), scripts.containsAll(Arrays.asList("setCallbackAvailable('reward', false)",
                "setCallbackAvailable('qq_data', true)", "updateCurrentUser(\"user-2\")",
                "sendUserAttributes(\"{\\\"name\\\":\\\"O'Neil\\\"}\", true)", "grantBoost(\"boost-1\")")));
        // setUserIdentifier also stores the id in the tr_orca_params preferences.
        assertEquals("user-2", activity.getSharedPreferences("tr_orca_params", Application.MODE_PRIVATE)
                .getString("user_identifier", null));

        Page.android().onGrantBoostResponse("{\"boost_tag\":\"boost-1\",\"success\":true}");
        Page.android().onSurveysRefreshedForPlacement("{\"placement_tag\":\"wall\"}");
        // Both page messages reach their listeners only after the settle.
        Page.settle();
        assertEquals(Boolean.TRUE, boosts.get(0).getSuccess());
        assertEquals(Collections.singletonList("wall"), refreshed);
    }

    @Test
    public void surveysAndPlacementDetails() {
        Sdk.initialize(activity);
        assertFalse(MinoLin.INSTANCE.hasSurveys("wall", Sdk.errors::add));
        assertNull(MinoLin.INSTANCE.getPlacementDetails("wall", Sdk.errors::add));
        Sdk.errors.clear();

        // The placement carries s1 and s2; s2 has no reward amount and is still listed.
        Sdk.placementReady("wall");
        List<TRSurvey> surveys = MinoLin.INSTANCE.getSurveys("wall", Sdk.errors::add);
        assertEquals(Arrays.asList("s1", "s2"), Arrays.asList(surveys.get(0).getSurveyId(), surveys.get(1).getSurveyId()));
        assertTrue(MinoLin.INSTANCE.hasSurveys("wall", Sdk.errors::add));
        assertEquals("gems", MinoLin.INSTANCE.getPlacementDetails("wall", null).getCurrencyName());
        // getSurveys also sends an impression for the placement to the page.
        assertTrue(Page.takeScripts().contains("onGetSurveysImpression('wall')"));
        assertTrue(Sdk.errors.isEmpty());
    }
}
