package com.minolin.tapsdk;

import android.app.Activity;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.storage.PlacementRegistry;
import com.minolin.tapsdk.internal.utils.JobRegistry;
import com.minolin.tapsdk.internal.webview.TRWebViewActivity;
import com.minolin.tapsdk.models.QQPayload;
import com.minolin.tapsdk.models.TRError;
import com.minolin.tapsdk.models.TRReward;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK as an app uses it in the tests: a fresh start, and what its callbacks received.
 */
public final class Sdk {
    public static final List<TRError> errors = new CopyOnWriteArrayList<>();
    public static final List<String> ready = new CopyOnWriteArrayList<>();
    public static final List<List<TRReward>> rewards = new CopyOnWriteArrayList<>();
    public static final List<QQPayload> quickQuestions = new CopyOnWriteArrayList<>();

    private Sdk() {
    }

    /** Forgets an earlier test's SDK, as a new process would. */
    public static void reset() {
        MinoLin.INSTANCE.reset();
        JobRegistry.INSTANCE.cancelTask("initializationTimer");
        // Per process in the app; the tests' applications each need them anew.
        ReflectionHelpers.setStaticField(TapSdkCore.class, "lifecycleObserverRegistered", false);
        TRWebViewActivity.isDestroyed = true;
        PlacementRegistry.placements.clear();
        Page.scripts.clear();
        Page.checks.clear();
        errors.clear();
        ready.clear();
        rewards.clear();
        quickQuestions.clear();
    }

    /** Initializes the SDK with the app's callbacks and answers as the page does once it has loaded. */
    public static void initialize(Activity activity) {
        MinoLin.INSTANCE.initializeWithActivity("key-1", "user-1", activity, rewards::add, errors::add,
                () -> ready.add("ready"), quickQuestions::add, null);
        Page.settle();
        Page.android().onAppInitialized("{\"status\":1,\"user_identifier\":\"user-1\"}");
        Page.takeScripts();
    }

    public static void placementReady(String tag) {
        Page.android().onPlacementReady("{\"tag\":\"" + tag + "\",\"placement_details\":{\"name\":\"Wall\",\"currency_name\":\"gems\"},"
                + "\"offer\":{\"surveys\":[{\"survey_identifier\":\"s1\",\"reward_amount\":5.0},{\"survey_identifier\":\"s2\"}]}}");
    }
}
