/*
 * Public entry point to the SDK. A single stateless facade forwards every call to TapSdkCore's
 * static fields and methods, to PlacementRegistry, to ParameterStorage, or to TaskScheduler. The
 * three initialize variants all end in TapSdkCore.initialize, and reset tears that session down
 * again by destroying the orchestrator's WebViews and restoring the core fields. Listener changes,
 * boosts and attribute uploads are wrapped in named tasks and queued instead of run inline. The
 * static mask-driven helpers near the end fill in omitted optional arguments before delegating to
 * the matching instance method.
 */
package com.minolin.tapsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minolin.tapsdk.callback.TRContentCallback;
import com.minolin.tapsdk.callback.TRErrorCallback;
import com.minolin.tapsdk.callback.TRGrantBoostResponseListener;
import com.minolin.tapsdk.callback.TRQQDataCallback;
import com.minolin.tapsdk.callback.TRRewardCallback;
import com.minolin.tapsdk.callback.TRSdkReadyCallback;
import com.minolin.tapsdk.callback.TRSurveysRefreshedListener;
import com.minolin.tapsdk.internal.GrantBoostLambda;
import com.minolin.tapsdk.internal.QQDataCallbackLambda;
import com.minolin.tapsdk.internal.RewardCallbackLambda;
import com.minolin.tapsdk.internal.SdkMode;
import com.minolin.tapsdk.internal.SendUserAttributesLambda;
import com.minolin.tapsdk.internal.ShowSurveyWhenReadyTaskKt;
import com.minolin.tapsdk.internal.SurveysRefreshedLambda;
import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.UpdateCurrentUserLambda;
import com.minolin.tapsdk.internal.models.TRPlacement;
import com.minolin.tapsdk.internal.state.SdkState;
import com.minolin.tapsdk.internal.storage.ParameterStorage;
import com.minolin.tapsdk.internal.storage.PlacementRegistry;
import com.minolin.tapsdk.internal.utils.TaskScheduler;
import com.minolin.tapsdk.internal.webview.Orchestrator;
import com.minolin.tapsdk.models.TRError;
import com.minolin.tapsdk.models.TRPlacementDetails;
import com.minolin.tapsdk.models.TRSurvey;
import com.minolin.tapsdk.utils.TapErrorCodes;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

/**
 * Declares no fields besides INSTANCE, so every method works only through shared static state
 * elsewhere and any caller sees the same SDK session.
 */
public final class MinoLin {

    /**
     * The shared handle callers use. Because the class holds no per-instance data, it is only a
     * way to reach the methods.
     */
    public static final MinoLin INSTANCE = new MinoLin();


    /**
     * Reads TapSdkCore.webBridge again before each destroy and checks it for null each time.
     * Calling reset on an SDK that never started therefore destroys nothing and only resets the
     * fields. TapSdkCore.appContext is not cleared here, so initializeWithStoredContext can still
     * restart the SDK after a reset.
     */
    public final void reset() {
        Orchestrator orchestrator = TapSdkCore.webBridge;
        if (orchestrator != null) {
            WebView backgroundWebView = orchestrator.webView;
            if (backgroundWebView != null) {
                backgroundWebView.destroy();
            }
        }
        Orchestrator orchestrator1 = TapSdkCore.webBridge;
        if (orchestrator1 != null) {
            WebView surveyWebView = orchestrator1.surveyWebView;
            if (surveyWebView != null) {
                surveyWebView.destroy();
            }
        }
        Orchestrator orchestrator2 = TapSdkCore.webBridge;
        if (orchestrator2 != null) {
            WebView contentWebView = orchestrator2.contentWebView;
            if (contentWebView != null) {
                contentWebView.destroy();
            }
        }
        // Must come after the three destroys, because they reach the WebViews through this
        // reference. Once it is null, later calls find no orchestrator.
        TapSdkCore.webBridge = null;
        // Moving to not_started_yet makes both isInitializing and isInitialized return false until
        // a new initialize call changes the state.
        TapSdkCore.stateHolder.setState(SdkState.not_started_yet);
        // The reward and quick-question callbacks went with the orchestrator; the app's error and
        // ready callbacks go back to the defaults, which tell no one.
        TapSdkCore.errorCallback = TapSdkCore::onDefaultError;
        TapSdkCore.appKey = "";
        TapSdkCore.readyCallback = TapSdkCore::onDefaultReady;
        TapSdkCore.tagStored = false;
        // With userId back to the empty string, sendUserAttributes reports MISSING_USER_IDENTIFIER
        // until a new user id is set.
        TapSdkCore.userId = "";
        TapSdkCore.initOptions = null;
        TapSdkCore.currentActivityRef = null;
        TapSdkCore.mode = SdkMode.NONE;
    }

    @Nullable
    public final List<TRSurvey> getSurveys(@NonNull String placementTag, @NonNull TRErrorCallback errorCallback) {
        return TapSdkCore.getSurveys(placementTag, errorCallback);
    }

    public final boolean isPlacementAvailable(@NonNull String tag, @NonNull TRErrorCallback errorCallback) {
        // Reuses the core's show-content check with null for its third argument, so it answers
        // whether content could be shown without showing it.
        return TapSdkCore.canShowContent(tag, errorCallback, null);
    }

    public final boolean isInitializing() {
        // Compares against a single state value. During any other state, such as before start or
        // after reset, this returns false.
        return TapSdkCore.stateHolder.getState() == SdkState.initializing;
    }

    public final boolean isInitialized() {
        return TapSdkCore.stateHolder.getState() == SdkState.initialized;
    }

    public final void setRewardListener(@Nullable TRRewardCallback listener) {
        // The listener is not stored directly. It is wrapped in a task and queued under this name,
        // so it takes effect only when the scheduler runs the task. A null listener is passed
        // through unchanged.
        TaskScheduler.INSTANCE.launchTask("setRewardListener", new RewardCallbackLambda(listener));
    }

    public final void setQuickQuestionListener(@Nullable TRQQDataCallback listener) {
        // Same queued pattern as setRewardListener, under its own task name.
        TaskScheduler.INSTANCE.launchTask("setQuickQuestionListener", new QQDataCallbackLambda(listener));
    }

    public final void setSurveysRefreshedListener(@Nullable TRSurveysRefreshedListener listener) {
        // Same queued pattern as setRewardListener, under its own task name.
        TaskScheduler.INSTANCE.launchTask("setSurveysRefreshedListener", new SurveysRefreshedLambda(listener));
    }

    /**
     * Initializes the SDK.
     *
     * @param context Context
     * @param apiKey Your MinoLin API Key.
     * @param user The userId that identifies your user.
     */
    public final void initializeWithContext(@NonNull String apiKey, @NonNull String user, @NonNull Context context,
            @Nullable TRRewardCallback rewardCallback, @NonNull TRErrorCallback errorCallback,
            @NonNull TRSdkReadyCallback sdkReadyCallback, @Nullable TRQQDataCallback qqCallback,
            @Nullable TapInitOptions initOptions) {
        // Reorders the public arguments (key, user, context) into the core's signature. Every
        // initialize variant funnels into this one call.
        TapSdkCore.initialize(
                apiKey,
                user,
                context,
                rewardCallback,
                errorCallback,
                sdkReadyCallback,
                qqCallback,
                initOptions
        );
    }

    public final void initializeWithActivity(@NonNull String apiKey, @NonNull String user, @NonNull Activity activity,
            @Nullable TRRewardCallback rewardCallback, @NonNull TRErrorCallback errorCallback,
            @NonNull TRSdkReadyCallback sdkReadyCallback, @Nullable TRQQDataCallback qqCallback,
            @Nullable TapInitOptions initOptions) {
        // An Activity is a Context, so it fills the same slot that initializeWithContext uses. Any
        // activity-specific handling happens inside TapSdkCore.initialize.
        TapSdkCore.initialize(
                apiKey,
                user,
                activity,
                rewardCallback,
                errorCallback,
                sdkReadyCallback,
                qqCallback,
                initOptions
        );
    }

    /**
     * Initializes the SDK with the last stored application context.
     * Does nothing if no context has been stored yet.
     *
     * @param tapKey Your MinoLin API Key.
     * @param userId The userId that identifies your user.
     */
    public final void initializeWithStoredContext(@NonNull String tapKey, @NonNull String userId,
        @Nullable TRRewardCallback rewardCallback, @NonNull TRErrorCallback errorCallback,
        @NonNull TRSdkReadyCallback sdkReadyCallback, @Nullable TRQQDataCallback qqCallback,
        @Nullable TapInitOptions initOptions) {
        // Uses the context kept from an earlier session. When none exists, the method returns
        // silently and neither the error callback nor the ready callback is invoked.
        Context appContext = TapSdkCore.appContext;
        if (appContext != null) {
            TapSdkCore.initialize(
                    tapKey,
                    userId,
                    appContext,
                    rewardCallback,
                    errorCallback,
                    sdkReadyCallback,
                    qqCallback,
                    initOptions
            );
        }
    }

    public final void setUserIdentifier(@NonNull String userId) {
        // The in-memory field is set first, so a sendUserAttributes call right after this sees a
        // non-empty id even before the queued task runs.
        TapSdkCore.userId = userId;
        Context appContext = TapSdkCore.appContext;
        // Persisting is skipped when no application context is known yet. In that case only the
        // in-memory id and the queued update carry the change.
        if (appContext != null) {
            ParameterStorage.setUserIdentifier(appContext, userId);
        }
        TaskScheduler.INSTANCE.launchTask("setUserIdentifier", new UpdateCurrentUserLambda(userId));
    }

    public final void grantBoost(@NonNull String transactionId, @Nullable TRGrantBoostResponseListener grantBoostResponseListener) {
        // Queued like the listener setters. The response listener may be null and is handed to the
        // task as is.
        TaskScheduler.INSTANCE.launchTask("grantBoost", new GrantBoostLambda(transactionId, grantBoostResponseListener));
    }

    public final void sendUserAttributes(@NonNull HashMap<String, Object> newAttributes,
        @Nullable Boolean sendNow, @NonNull TRErrorCallback errorCallback) {
        // Built before the user check, so a map JSONObject cannot hold fails at this point even
        // when no user is set. For example, a map with "age" mapped to 30 yields the text
        // {"age":30}.
        JSONObject attributes = new JSONObject(newAttributes);
        // Only an empty id fails this check, which is the value reset leaves behind. The error is
        // delivered synchronously and nothing is queued.
        if (TapSdkCore.userId.length() == 0) {
            TapErrorCodes errorCode = TapErrorCodes.MISSING_USER_IDENTIFIER;
            errorCallback.onMinoLinDidError(new TRError(Integer.valueOf(errorCode.getCode()), errorCode.getErrorMessage()));
            return;
        }
        // The lambda quotes the attributes as a JavaScript string, escaping them itself.
        TaskScheduler.INSTANCE.launchTask("sendUserAttributes", new SendUserAttributesLambda(errorCallback, String.valueOf(attributes), sendNow));
    }

    public final boolean hasSurveys(@NonNull String tag, @NonNull TRErrorCallback errorCallback) {
        // Errors go to errorCallback inside getSurveys. Both a null result and an empty list count
        // as having no surveys.
        Collection<TRSurvey> surveys = TapSdkCore.getSurveys(tag, errorCallback);
        return !(surveys == null || surveys.isEmpty());
    }

    /** returns an instance of TRPlacementDetails or null if the placement carries an error */
    @Nullable
    public final TRPlacementDetails getPlacementDetails(@NonNull String placementTag, @Nullable TRErrorCallback errorCallback) {
        // Looked up by tag in the placement registry. An error on the placement takes precedence
        // over any details it holds.
        TRPlacement placement = PlacementRegistry.getPlacement(placementTag);
        TRError error = placement.error;
        if (error != null) {
            // The callback is optional. Without it the error is dropped, and the caller only sees
            // the null return.
            if (errorCallback != null) {
                errorCallback.onMinoLinDidError(error);
            }
            return null;
        }
        return placement.placementDetails;
    }

    /**
     * Bit n of mask stands for the nth argument after minoLin, counting placementTag as bit 0.
     * Here contentCallback is bit 4 and customParameters is bit 8, so mask 12 clears both before
     * delegating.
     */
    public static /* synthetic */ void showContentForPlacementWithApplicationDefault(MinoLin minoLin, String placementTag, Application application, TRContentCallback contentCallback, HashMap customParameters, TRErrorCallback errorCallback, int mask, Object marker) {
        if ((mask & 4) != 0) {
            contentCallback = null;
        }
        if ((mask & 8) != 0) {
            customParameters = null;
        }
        minoLin.showContentForPlacementWithApplication(placementTag, application, contentCallback, customParameters, errorCallback);
    }

    /**
     * Without the application argument, each bit shifts down one place: contentCallback is 2 and
     * customParameters is 4.
     */
    public static /* synthetic */ void showContentForPlacementDefault(MinoLin minoLin, String placementTag, TRContentCallback contentCallback, HashMap customParameters, TRErrorCallback errorCallback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            contentCallback = null;
        }
        if ((mask & 4) != 0) {
            customParameters = null;
        }
        minoLin.showContentForPlacement(placementTag, contentCallback, customParameters, errorCallback);
    }

    public static /* synthetic */ void showContentForPlacementInActivityDefault(MinoLin minoLin, String placementTag, TRContentCallback contentCallback, HashMap customParameters, TRErrorCallback errorCallback, Activity activity, int mask, Object marker) {
        if ((mask & 2) != 0) {
            contentCallback = null;
        }
        if ((mask & 4) != 0) {
            customParameters = null;
        }
        // activity is the fifth argument, so its bit is 16. errorCallback, bit 8, has no default
        // and is never cleared.
        if ((mask & 16) != 0) {
            activity = null;
        }
        minoLin.showContentForPlacementInActivity(placementTag, contentCallback, customParameters, errorCallback, activity);
    }

    /**
     * This method's argument order puts customParameters before contentCallback, so their bits are
     * 4 and 8, the reverse of the show-content helpers.
     */
    public static /* synthetic */ void launchShowContentDefault(MinoLin minoLin, String placementTag, String surveyId, HashMap customParameters, TRContentCallback contentCallback, TRErrorCallback errorCallback, int mask, Object marker) {
        if ((mask & 4) != 0) {
            customParameters = null;
        }
        if ((mask & 8) != 0) {
            contentCallback = null;
        }
        minoLin.launchShowContent(placementTag, surveyId, customParameters, contentCallback, errorCallback);
    }

    public static /* synthetic */ TRPlacementDetails getPlacementDetailsDefault(MinoLin minoLin, String placementTag, TRErrorCallback errorCallback, int mask, Object marker) {
        // errorCallback is the second argument, bit 2. Clearing it means an erroring placement is
        // reported only by the null return.
        if ((mask & 2) != 0) {
            errorCallback = null;
        }
        return minoLin.getPlacementDetails(placementTag, errorCallback);
    }

    public static /* synthetic */ void grantBoostDefault(MinoLin minoLin, String transactionId, TRGrantBoostResponseListener grantBoostResponseListener, int mask, Object marker) {
        // Clears the response listener when bit 2 is set. The transaction id has no default and is
        // always forwarded.
        if ((mask & 2) != 0) {
            grantBoostResponseListener = null;
        }
        minoLin.grantBoost(transactionId, grantBoostResponseListener);
    }

    /**
     * Only rewardCallback (8), qqCallback (64) and initOptions (128) are optional. Bits 16 and 32
     * would be errorCallback and sdkReadyCallback, which are always forwarded.
     */
    public static /* synthetic */ void initializeWithActivityDefault(MinoLin minoLin, String apiKey, String user, Activity activity, TRRewardCallback rewardCallback, TRErrorCallback errorCallback, TRSdkReadyCallback sdkReadyCallback, TRQQDataCallback qqCallback, TapInitOptions initOptions, int mask, Object marker) {
        if ((mask & 8) != 0) {
            rewardCallback = null;
        }
        if ((mask & 64) != 0) {
            qqCallback = null;
        }
        if ((mask & 128) != 0) {
            initOptions = null;
        }
        minoLin.initializeWithActivity(apiKey, user, activity, rewardCallback, errorCallback, sdkReadyCallback, qqCallback, initOptions);
    }

    /**
     * Uses the same bit layout as the Activity variant, since context sits in the same position.
     */
    public static /* synthetic */ void initializeWithContextDefault(MinoLin minoLin, String apiKey, String user, Context context, TRRewardCallback rewardCallback, TRErrorCallback errorCallback, TRSdkReadyCallback sdkReadyCallback, TRQQDataCallback qqCallback, TapInitOptions initOptions, int mask, Object marker) {
        if ((mask & 8) != 0) {
            rewardCallback = null;
        }
        if ((mask & 64) != 0) {
            qqCallback = null;
        }
        if ((mask & 128) != 0) {
            initOptions = null;
        }
        minoLin.initializeWithContext(apiKey, user, context, rewardCallback, errorCallback, sdkReadyCallback, qqCallback, initOptions);
    }

    /**
     * With no context argument, each bit sits one place lower than in the other initialize
     * helpers: rewardCallback 4, qqCallback 32, initOptions 64.
     */
    public static /* synthetic */ void initializeWithStoredContextDefault(MinoLin minoLin, String tapKey, String userId, TRRewardCallback rewardCallback, TRErrorCallback errorCallback, TRSdkReadyCallback sdkReadyCallback, TRQQDataCallback qqCallback, TapInitOptions initOptions, int mask, Object marker) {
        if ((mask & 4) != 0) {
            rewardCallback = null;
        }
        if ((mask & 32) != 0) {
            qqCallback = null;
        }
        if ((mask & 64) != 0) {
            initOptions = null;
        }
        minoLin.initializeWithStoredContext(tapKey, userId, rewardCallback, errorCallback, sdkReadyCallback, qqCallback, initOptions);
    }

    public static /* synthetic */ void sendUserAttributesDefault(MinoLin minoLin, HashMap newAttributes, Boolean sendNow, TRErrorCallback errorCallback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            // The default here is FALSE rather than null, so omitting sendNow differs from
            // explicitly passing null to sendUserAttributes.
            sendNow = Boolean.FALSE;
        }
        minoLin.sendUserAttributes(newAttributes, sendNow, errorCallback);
    }

    public static /* synthetic */ void setQuickQuestionListenerDefault(MinoLin minoLin, TRQQDataCallback listener, int mask, Object marker) {
        // Bit 1 refers to listener, the first argument. When set, null is forwarded, just as an
        // explicit null would be.
        if ((mask & 1) != 0) {
            listener = null;
        }
        minoLin.setQuickQuestionListener(listener);
    }

    public static /* synthetic */ void setRewardListenerDefault(MinoLin minoLin, TRRewardCallback listener, int mask, Object marker) {
        // Bit 1 refers to listener. When set, null is forwarded to setRewardListener.
        if ((mask & 1) != 0) {
            listener = null;
        }
        minoLin.setRewardListener(listener);
    }

    public final void launchShowContent(@NonNull String placementTag, @NonNull final String surveyId, final HashMap<String, Object> customParameters, @Nullable final TRContentCallback contentCallback, @NonNull final TRErrorCallback errorCallback) {
        // Starts a coroutine in a fresh scope on the IO dispatcher and returns at once. The
        // returned Job is discarded, so the caller has no handle on the work. Outcomes arrive only
        // through contentCallback and errorCallback.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ShowSurveyWhenReadyTaskKt.showSurveyWhenReadyTask(placementTag, errorCallback, contentCallback,
                        customParameters, surveyId, continuation));
    }

    public final void showContentForPlacement(@NonNull String placementTag, final TRContentCallback contentCallback, final HashMap<String, Object> customParameters, @NonNull final TRErrorCallback errorCallback) {
        // Passes null for the activity slot, leaving the choice of host to TapSdkCore.
        TapSdkCore.showContentForPlacement(placementTag, contentCallback, customParameters, errorCallback, null);
    }

    public final void showContentForPlacementInActivity(@NonNull String placementTag, final TRContentCallback contentCallback, final HashMap<String, Object> customParameters, @NonNull final TRErrorCallback errorCallback, Activity activity) {
        // The same core call as showContentForPlacement, but with the caller's activity, which may
        // be null.
        TapSdkCore.showContentForPlacement(placementTag, contentCallback, customParameters, errorCallback, activity);
    }

    @kotlin.Deprecated(
            level = DeprecationLevel.WARNING,
            message = "No longer need application parameter",
            replaceWith = @ReplaceWith(expression = "showContentForPlacement(tag, contentCallback, customParameters, errorCallback)", imports = {})
    )
    public final void showContentForPlacementWithApplication(@NonNull String placementTag, @NonNull Application application, final TRContentCallback contentCallback, final HashMap<String, Object> customParameters, @NonNull final TRErrorCallback errorCallback) {
        // The application argument is not used. This makes exactly the same call as
        // showContentForPlacement.
        TapSdkCore.showContentForPlacement(placementTag, contentCallback, customParameters, errorCallback, null);
    }
}
