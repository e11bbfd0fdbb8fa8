/*
 * Drives the game's survey flow under Robolectric, with the page side played through
 * Page.android() calls and the game side checked through Game.takeCalls(). Each test starts from a
 * reset Sdk, a cleared MinoLinController instance and a freshly set-up VirtualLife activity, with
 * recorded page scripts and game calls emptied. One test follows the whole path from initialize
 * through placement ready, show, the content screen and dismissal. Another checks that an
 * unavailable report withdraws a ready placement, and the last waits for an unanswered
 * initialization to fail.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minolin.tapsdk.MinoLin;
import com.minolin.tapsdk.Page;
import com.minolin.tapsdk.Sdk;
import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.utils.JobRegistry;
import com.minolin.tapsdk.internal.webview.TRWebViewActivity;
import com.minolin.tapsdk.models.TRError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The game's survey job, with the orchestrator page played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.ShadowPageWebView.class, GameShadows.ShadowMinoLinController.class})
public class SurveyTest {
    private VirtualLife activity;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        // Without clearing this static field, a controller left by an earlier test would stay in
        // place for this one.
        ReflectionHelpers.setStaticField(MinoLinController.class, "instance", null);
        Host.startProviders();
        activity = Robolectric.buildActivity(VirtualLife.class).setup().get();
        // Emptying the scripts and game calls recorded during activity setup lets each test assert
        // only on what its own steps produce.
        Page.scripts.clear();
        Game.takeCalls();
    }

    @After
    public void tearDown() {
        // The timer is cancelled by name, so one left running by a test, as in the timeout case,
        // does not carry into the next.
        JobRegistry.INSTANCE.cancelTask("initializationTimer");
    }

    private void initializeAndAnswer() {
        MinoLinController.getInstance().initialize(activity, "user-1");
        Page.settle();
        // Answers initialization as the page would, with status 1 and the same user identifier
        // passed to initialize above.
        Page.android().onAppInitialized("{\"status\":1,\"user_identifier\":\"user-1\"}");
        Page.settle();
    }

    @Test
    public void aSurveyIsShownFromTheGameAndItsScreenReportsBack() {
        assertFalse(MinoLinController.isSurveyAvailable());
        initializeAndAnswer();

        String url = shadowOf(TapSdkCore.webBridge.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk-orchestrator.minolin.com/") && url.contains("&user_identifier=user-1&"));
        assertEquals(Collections.singletonList("minoLinSdkReady()"), Game.takeCalls());
        assertTrue(MinoLin.INSTANCE.isInitialized());
        // Being initialized alone offers no survey; availability comes only from the
        // onPlacementReady report below.
        assertFalse(MinoLinController.isSurveyAvailable());

        Page.android().onPlacementReady("{\"tag\":\"survey\"}");
        assertTrue(MinoLinController.isSurveyAvailable());
        // Discards the scripts sent so far, so the next assertion sees only the one that
        // showSurvey produces.
        Page.takeScripts();

        MinoLinController.showSurvey();
        assertEquals(Collections.singletonList("showContentForPlacement(\"survey\", \"\")"), Page.takeScripts());

        Page.android().presentContentWithConfiguration("{\"navigation_bar\":{\"title\":\"Surveys\",\"background_color\":\"#FFFFFF\"}}");
        Page.settle();
        // The presented configuration must open TRWebViewActivity, which is checked through the
        // next intent the application started.
        Intent wall = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(TRWebViewActivity.class.getName(), wall.getComponent().getClassName());
        assertTrue(wall.getStringExtra("configuration").contains("\"title\":\"Surveys\""));

        Page.android().onMinoLinContentShownForPlacement("{\"tag\":\"survey\"}");
        Page.android().onMinoLinContentDismissedForPlacement("{\"tag\":\"survey\"}");
        Page.settle();
        assertEquals(Arrays.asList("minoLinContentShown()", "minoLinContentDismissed()"), Game.takeCalls());
    }

    @Test
    public void aPlacementThePageReportsUnavailableIsNotOffered() {
        initializeAndAnswer();
        Page.android().onPlacementReady("{\"tag\":\"survey\"}");
        // An unavailable report that follows a ready one for the same tag leaves the survey not
        // offered.
        Page.android().onPlacementUnavailable("{\"tag\":\"survey\",\"error\":{\"error_code\":2001,\"message\":\"no surveys\"}}");

        assertFalse(MinoLinController.isSurveyAvailable());
    }

    @Test
    public void anInitWithoutAnswerFailsAfterItsTimeout() throws InterruptedException {
        List<TRError> errors = new CopyOnWriteArrayList<>();
        MinoLin.INSTANCE.initializeWithActivity("key", "user-1", activity, null, errors::add, () -> { }, null, null);
        Page.settle();
        assertTrue(MinoLin.INSTANCE.isInitializing());

        // Polls every 100 ms for at most 250 rounds, about 25 seconds, and settles the page after
        // each sleep. It stops as soon as the error callback has added an entry.
        for (int i = 0; i < 250 && errors.isEmpty(); i++) {
            Thread.sleep(100);
            Page.settle();
        }
        assertEquals(1, errors.size());
        assertEquals(Integer.valueOf(1), errors.get(0).getCode());
        assertFalse(MinoLin.INSTANCE.isInitializing());
        assertFalse(MinoLinController.isSurveyAvailable());
    }
}
