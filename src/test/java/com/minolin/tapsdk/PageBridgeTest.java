/*
 * Robolectric tests of what the orchestrator page calls on the SDK's "Android" interface and of
 * the screens those calls open. setUp resets the SDK, starts the host's providers, builds an
 * activity, initialises the SDK with it and marks "wall" ready. The helpers act out what the web
 * engine would do. pageOpensWindow hands a window-creation message to the chrome client, presented
 * sends a configuration and returns the next intent started, and request fakes a main-frame GET
 * made with a gesture. Results are read from the lists Sdk records, from the shadowed web views
 * and from fields read by reflection.
 */
package com.minolin.tapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.callback.WebBridge;
import com.minolin.tapsdk.internal.storage.ParameterRegistry;
import com.minolin.tapsdk.internal.webview.TRDialogActivity;
import com.minolin.tapsdk.internal.webview.TRWebViewActivity;
import com.minolin.tapsdk.models.PayoutTypes;
import com.minolin.tapsdk.models.TRError;
import com.minolin.tapsdk.utils.TapErrorCodes;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.torbezo.virtuallife.Host;

/** What the orchestrator page calls on the SDK's "Android" interface, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.ShadowPageWebView.class})
public class PageBridgeTest {
    // A survey-wall configuration whose abandon modal gives the "Leave" title that the back-press
    // check looks for.
    private static final String WALL = "{\"navigation_bar\":{\"title\":\"Surveys\",\"background_color\":\"#FFFFFF\","
            + "\"abandon_nav_item\":{\"title\":\"Leave?\",\"abandon_modal\":{\"message\":\"Progress is lost\","
            + "\"action_title\":\"Leave\",\"dismiss_title\":\"Stay\"}}}}";
    // Gives a frame for each orientation. Presented from the SDK's own window it starts
    // TRDialogActivity, and shown in the app's activity it becomes an in-app dialog.
    private static final String DIALOG = "{\"portrait\":{\"webview\":{\"frame\":{\"height\":400,\"width\":300,\"x\":10,\"y\":20}},"
            + "\"view\":{\"alpha\":0.5}},\"landscape\":{\"webview\":{\"frame\":{\"height\":300,\"width\":400}}}}";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        Host.startProviders();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.initialize(activity);
        Sdk.placementReady("wall");
    }

    /** The page opens a window for the content: the web view engine hands its message to the SDK. */
    private static void pageOpensWindow() {
        // Needs the bridge that setUp's initialise created.
        WebView webView = TapSdkCore.webBridge.webView;
        // The message targets a main-looper handler, so it is handled when the test settles the
        // looper.
        Message message = Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()));
        // The SDK places the web view that will show the content into this transport.
        message.obj = webView.new WebViewTransport();
        // Passes isDialog as false and isUserGesture as true, as for a link the user tapped.
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message);
    }

    private Intent presented(String configuration) {
        Page.android().presentContentWithConfiguration(configuration);
        Page.settle();
        // Returns null when the configuration started no activity.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    // Only the URL varies; every request is a main-frame GET with a gesture and is not a redirect.
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void rewardsAndQuickQuestionsReachTheApp() throws Exception {
        // payoutEventType 3 is expected to arrive as FULL_PAYOUT.
        Page.android().onMinoLinDidReceiveRewards("{\"rewards\":[{\"transactionIdentifier\":\"t1\",\"rewardAmount\":5.0,"
                + "\"payoutEventType\":3,\"placementTag\":\"wall\"}]}");
        Page.android().onMinoLinDataReceived("{\"type\":\"quick_questions\",\"payload\":{\"survey_identifier\":\"q1\","
                + "\"app_name\":\"app\",\"api_token\":\"key-1\",\"sdk_version\":\"1\",\"platform\":\"android\","
                + "\"placement_tag\":\"wall\",\"user_identifier\":\"user-1\",\"user_locale\":\"en\",\"seen_at\":\"now\","
                + "\"complete\":null,\"questions\":[],\"target_audience\":null}}");
        // A payload of an unknown type must be ignored, which the size check of 1 below confirms.
        Page.android().onMinoLinDataReceived("{\"type\":\"other\",\"payload\":{}}");
        Page.settle();

        // Rewards are recorded in batches: this reads the first reward of the first batch.
        assertEquals(PayoutTypes.FULL_PAYOUT.name(), Sdk.rewards.get(0).get(0).getPayoutEventType());
        assertEquals("q1", Sdk.quickQuestions.get(0).getSurveyIdentifier());
        assertEquals(1, Sdk.quickQuestions.size());
    }

    /** An error from the page while the SDK starts fails the start and reaches the app. */
    @Test
    public void anErrorDuringTheStartReachesTheApp() {
        // Undoes setUp's start, so this start is the one that carries the error callback.
        Sdk.reset();
        // Errors go to Sdk.errors, and the success callback does nothing.
        MinoLin.INSTANCE.initializeWithActivity("key-1", "user-1", activity, null, Sdk.errors::add, () -> { }, null, null);
        Page.settle();
        Page.android().onMinoLinDidError("{\"error_code\":7,\"message\":\"page error\"}");
        Page.settle();

        assertEquals("page error", Sdk.errors.get(0).getDescription());
        // The failed start must no longer count as initializing.
        assertFalse(MinoLin.INSTANCE.isInitializing());
    }

    /**
     * A show and an attribute send fail the page's health check, and again when replayed after the
     * page's revive (whose two storeTag checks pass): the app's error callback hears of each.
     */
    @Test
    public void callsThatThePageCannotRunFailToTheApp() {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("nick", "O'Neil");
        for (Runnable call : Arrays.<Runnable>asList(
                () -> MinoLin.INSTANCE.showContentForPlacement("wall", null, null, Sdk.errors::add),
                () -> MinoLin.INSTANCE.sendUserAttributes(attributes, true, Sdk.errors::add))) {
            // The values are used in order: the first attempt fails on false, the revive's two
            // storeTag checks pass, and the replay fails on the last false. Once the queue is
            // empty, later checks pass.
            Page.checks.addAll(Arrays.asList(false, true, true, false));
            call.run();
            // The call runs in the background: wait for its failed check, then for the replay's.
            for (int i = 0; i < 40 && Page.checks.size() > 2; i++) {
                // Stops once two of the four values are used, that is, after the first attempt and
                // its failure.
                Page.settle();
            }
            // Reporting a start triggers the revive and the replay of the failed call.
            Page.android().onAppInitialized("{\"status\":1,\"user_identifier\":\"user-1\"}");
            // Waits until the replay has used the last false value.
            for (int i = 0; i < 40 && !Page.checks.isEmpty(); i++) {
                Page.settle();
            }
        }
        Page.settle();

        // One error for each of the two calls, with none from the revive.
        assertEquals(2, Sdk.errors.size());
        for (TRError error : Sdk.errors) {
            assertEquals(Integer.valueOf(TapErrorCodes.SERVICE_UNAVAILABLE.getCode()), error.getCode());
        }
    }

    @Test
    public void surveyWallOpensNavigatesSecuresItsLinksAndCloses() {
        // The order matters: show, then the page opens a window, then it presents. The wall view
        // comes from that window.
        MinoLin.INSTANCE.showContentForPlacement("wall", null, null, Sdk.errors::add);
        pageOpensWindow();
        Intent intent = presented(WALL);
        ActivityController<TRWebViewActivity> wall = Robolectric.buildActivity(TRWebViewActivity.class, intent).setup();
        WebView wallView = TapSdkCore.webBridge.surveyWebView;
        assertNotNull(wallView);

        // The wall has its own "Android" interface, a WebBridge, apart from the orchestrator's.
        WebBridge bridge = (WebBridge) shadowOf(wallView).getJavascriptInterface("Android");
        // The offer URL is opened outside the wall with ACTION_VIEW.
        bridge.onHandleOfferNavigation("{\"offer_url\":\"https://offers.example/1\"}");
        Intent offer = shadowOf(wall.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://offers.example/1", offer.getDataString());
        bridge.onSurveyWallMessage("it's done");
        // The apostrophe is escaped with a backslash so that the single-quoted script stays valid.
        assertTrue(Page.takeScripts().contains("sdkMessageReceived('it\\'s done')"));

        // Only URLs on these paths get the token; the hash below is stored for the "wall"
        // placement.
        Page.android().onSetSecurityUrlPaths("{\"url_paths\":[\"/survey/\"]}");
        Page.android().onStoreSecurityHash("{\"placement_tag\":\"wall\",\"sec_token\":\"tok\",\"sec_timestamp\":\"123\"}");
        // True means the SDK cancelled this load and loaded the secured URL itself.
        assertTrue(shadowOf(wallView).getWebViewClient().shouldOverrideUrlLoading(wallView, request("https://surveys.example/survey/9")));
        Uri secured = Uri.parse(shadowOf(wallView).getLastLoadedUrl());
        assertEquals("tok", secured.getQueryParameter("sec_token"));
        assertEquals("123", secured.getQueryParameter("sec_timestamp"));
        // A stale token is replaced in its parameter alone; another host gets none.
        assertTrue(shadowOf(wallView).getWebViewClient().shouldOverrideUrlLoading(wallView, request("https://surveys.example/survey/old?sec_token=old&sec_timestamp=12")));
        secured = Uri.parse(shadowOf(wallView).getLastLoadedUrl());
        assertEquals("/survey/old", secured.getPath());
        assertEquals("tok", secured.getQueryParameter("sec_token"));
        assertEquals("123", secured.getQueryParameter("sec_timestamp"));
        // False leaves the load to the web view, so the last URL the SDK loaded is unchanged.
        assertFalse(shadowOf(wallView).getWebViewClient().shouldOverrideUrlLoading(wallView, request("https://other.example/survey/1")));
        assertEquals(secured.toString(), shadowOf(wallView).getLastLoadedUrl());

        // Turns on the abandon button, after which a back press asks before leaving.
        Page.android().showAbandonButton("");
        Page.settle();
        wall.get().onBackPressed();
        AlertDialog abandon = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave", abandon.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The page's close finishes the wall activity.
        Page.android().closeWebView("");
        Page.settle();
        assertTrue(wall.get().isFinishing());
    }

    /** The wall kept while the app is in the background is released when it is closed. */
    @Test
    public void aWallBackFromTheBackgroundIsReleasedOnClose() {
        MinoLin.INSTANCE.showContentForPlacement("wall", null, null, Sdk.errors::add);
        pageOpensWindow();
        ActivityController<TRWebViewActivity> wall = Robolectric.buildActivity(TRWebViewActivity.class, presented(WALL)).setup();
        WebView wallView = TapSdkCore.webBridge.surveyWebView;
        // A full trip to the background and back with saved state, after which the wall is closed.
        wall.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        Page.android().closeWebView("");
        Page.settle();
        // Destroying the closed wall destroys its view and clears the bridge's reference to it.
        wall.pause().stop().destroy();
        assertTrue(shadowOf(wallView).wasDestroyCalled());
        assertNull(TapSdkCore.webBridge.surveyWebView);
    }

    @Test
    public void anInAppDialogWithoutItsWindowIsClosed() {
        // No window is opened here, so the dialog has no content window, and the SDK closes it and
        // tells the page.
        MinoLin.INSTANCE.showContentForPlacementInActivity("wall", null, null, Sdk.errors::add, activity);
        Page.settle();
        // Drops the earlier scripts, so the check below sees only those from presenting.
        Page.takeScripts();
        Page.android().presentContentWithConfiguration(DIALOG);
        Page.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Page.takeScripts().contains("closeDialog()"));
    }

    @Test
    public void dialogActivityAndInAppDialog() {
        MinoLin.INSTANCE.showContentForPlacement("wall", null, null, Sdk.errors::add);
        pageOpensWindow();
        Intent intent = presented(DIALOG);
        assertEquals(TRDialogActivity.class.getName(), intent.getComponent().getClassName());
        TRDialogActivity dialogActivity = Robolectric.buildActivity(TRDialogActivity.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The new height is kept on the activity as a field that only reflection can read.
        Page.android().updateWebViewDimensions("{\"height\":200}");
        Page.settle();
        assertEquals(200, (int) ReflectionHelpers.getField(dialogActivity, "heightOverride"));
        Page.android().closeWebView("");
        Page.settle();
        assertTrue(dialogActivity.isFinishing());

        // The same configuration, shown in the app's own activity with a window opened, becomes a
        // dialog held in TapSdkCore's static field.
        MinoLin.INSTANCE.showContentForPlacementInActivity("wall", null, null, Sdk.errors::add, activity);
        Page.settle();
        pageOpensWindow();
        Page.android().presentContentWithConfiguration(DIALOG);
        Page.settle();
        assertNotNull(ReflectionHelpers.getStaticField(TapSdkCore.class, "webViewDialog"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Page.android().closeWebView("");
        Page.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither the activity path nor the in-app dialog path reports an error.
        assertTrue(Sdk.errors.isEmpty());
    }

    @Test
    public void togglesAreStored() {
        // The toggle is off before the page sets any.
        assertFalse(ParameterRegistry.INSTANCE.isParameterEnabled("portrait_lock"));
        // An entry without is_enabled counts as enabled, as the check on "new_flag" shows.
        Page.android().onSetSdkToggles("[{\"name\":\"portrait_lock\",\"is_enabled\":true},{\"name\":\"new_flag\"}]");
        assertTrue(ParameterRegistry.INSTANCE.isParameterEnabled("portrait_lock"));
        assertTrue(ParameterRegistry.INSTANCE.isParameterEnabled("new_flag"));
        // A later call can turn a toggle off again.
        Page.android().onSetSdkToggles("[{\"name\":\"portrait_lock\",\"is_enabled\":false}]");
        assertFalse(ParameterRegistry.INSTANCE.isParameterEnabled("portrait_lock"));
    }
}
