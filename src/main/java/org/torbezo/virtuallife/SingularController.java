/*
 * Starts the Singular attribution SDK once per process, either when a custom user ID arrives or
 * after a 180-second fallback, and forwards events, revenue and ad revenue to it. prepare stores
 * the application context and arms the timer; setCustomUserId, init and the timer all lead to
 * doInit, which sStarted keeps from running twice. The logging methods drop calls made before
 * start rather than queueing them. Attribution results are copied, with a "sin_" prefix, to
 * Firebase user properties and Remote Config custom signals, and are sent serialized to
 * MmpController on the GL thread; deep links are stored in Cocos2dx preferences before VirtualLife
 * is notified.
 */
package org.torbezo.virtuallife;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.CustomSignals;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.torbezo.virtuallife.purchase.InappPurchaseManager;

public final class SingularController {
    private static final String TAG = "Singular";
    private static final String SINGULAR_SDK_KEY = "YOUR_SINGULAR_SDK_KEY";
    private static final String SINGULAR_SDK_SECRET = "YOUR_SINGULAR_SDK_SECRET";
    public static final String AD_REVENUE_PLATFORM = "AppLovinMax";
    /**
     * Bound to the main looper, so the fallback start runs on the main thread.
     */
    private static final Handler sFallbackHandler = new Handler(Looper.getMainLooper());
    /**
     * 180000 ms, i.e. three minutes to wait for a user ID.
     */
    private static final long USER_ID_WAIT_MS = 180_000L;

    private static boolean sStarted = false;
    private static boolean sPrepared = false;
    private static String sPendingUserId = null;
    private static Context sAppContext;

    /**
     * Fires only if nothing started the SDK first; doInit cancels it on an earlier start.
     */
    private static final Runnable sFallbackRunnable = () -> {
        logDebug("Singular fallback: initializing after timeout without user ID");
        doInit();
    };

    private SingularController() {
    }

    private static void logDebug(String message) {
    }

    private static void doInit() {
        // An ID set before any context is known stays in sPendingUserId and is applied when a
        // later call or the fallback starts the SDK.
        if (sStarted || sAppContext == null) {
            return;
        }

        // Without an activity the link handler is registered with a null intent.
        Intent launchIntent = VirtualLife.getInstance() != null
                ? VirtualLife.getInstance().getIntent()
                : null;

        SingularConfig config = new SingularConfig(SINGULAR_SDK_KEY, SINGULAR_SDK_SECRET)
                .withFacebookAppId(sAppContext.getString(R.string.facebook_app_id))
                .withFCMDeviceToken(FCMHelper.getRegistrationId())
                .withSingularDeviceAttribution(singularAttribution -> {
                    // Each step has its own try, so a failure writing to Firebase still lets the
                    // attribution reach the native side.
                    try {
                        handleDeviceAttribution(singularAttribution);
                    } catch (Exception e) {
                        NanoAndroidFunctions.recordCrashlyticsException(e);
                    }

                    try {
                        // Serialization happens inside the GL-thread task, and MmpController
                        // receives the attribution as a JSON string.
                        Cocos2dxHelper.runOnGLThread(() -> {
                            final String serializedParameters = VirtualLife.GsonInstance.toJson(singularAttribution);
                            MmpController.setAttributionParameters(serializedParameters);
                        });
                    } catch (Exception e) {
                        NanoAndroidFunctions.recordCrashlyticsException(e);
                    }
                })
                .withSingularLink(launchIntent, lnk -> {
                    try {
                        final String deeplink = lnk.getDeeplink();
                        if (deeplink != null) {
                            // For this link, sub1 must parse to a positive int, e.g. "12" stores
                            // storyID 12; "0", "-3" or "abc" leave preferences untouched and send
                            // no notification.
                            if (deeplink.equals("landing_npc_id")) {
                                String npcId = lnk.getUrlParameters().get("deep_link_sub1");
                                if (npcId != null) {
                                    Integer npcIdInt = StringUtils.tryParseInteger(npcId);
                                    if (npcIdInt != null && npcIdInt > 0) {
                                        Cocos2dxHelper.setIntegerForKey("storyID", npcIdInt);
                                        VirtualLife.getInstance().runOnGLThread(VirtualLife::onDeepLinkResolved);
                                    }
                                }
                            } else if (deeplink.equals("landing_menu")) {
                                // The menu type is stored as received, without checking its value.
                                String menuType = lnk.getUrlParameters().get("deep_link_sub1");
                                if (menuType != null) {
                                    Cocos2dxHelper.setStringForKey("openMenuType", menuType);
                                    VirtualLife.getInstance().runOnGLThread(VirtualLife::onDeepLinkResolved);
                                }
                            }
                        }
                    } catch (Exception e) {
                        NanoAndroidFunctions.recordCrashlyticsException(e);
                    }
                });

        // Only an ID known at this point goes into the config; a later one reaches the SDK through
        // Singular.setCustomUserId.
        if (sPendingUserId != null) {
            config.withCustomUserId(sPendingUserId);
        }

        Singular.init(sAppContext, config);

        // Set only after Singular.init returns, so if init throws, a later call tries again.
        sStarted = true;

        Cocos2dxHelper.runOnGLThread(MmpController::onSingularStarted);

        // Cancels the pending fallback when a user ID or init started the SDK first; it has no
        // effect if the fallback is what is running.
        sFallbackHandler.removeCallbacks(sFallbackRunnable);

        logDebug("Singular init completed, userId=" + sPendingUserId);

        // Asynchronous; once Firebase returns its app instance ID, it is sent as a "firebase_id"
        // event with an analytics_id parameter.
        FirebaseAnalytics.getInstance(sAppContext).getAppInstanceId().addOnSuccessListener(appId -> {
            if (appId != null) {
                Singular.event("firebase_id", "analytics_id", appId);
            }
        });
    }

    /**
     * An empty result, from null input or all-null values, returns before touching Firebase.
     */
    private static void handleDeviceAttribution(Map<String, Object> attribution) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(sAppContext);
        Map<String, String> attributions = SingularAttributionProperties.prefixAttributionKeys(attribution);

        if (attributions.isEmpty()) {
            return;
        }

        CustomSignals.Builder builder = new CustomSignals.Builder();
        // Each prefixed key becomes both a Firebase user property and a Remote Config custom
        // signal.
        for (Map.Entry<String, String> kv : attributions.entrySet()) {
            firebaseAnalytics.setUserProperty(kv.getKey(), kv.getValue());
            builder.put(kv.getKey(), kv.getValue());
        }

        // Failures are only recorded to Crashlytics.
        FirebaseRemoteConfig.getInstance()
                .setCustomSignals(builder.build())
                .addOnFailureListener(NanoAndroidFunctions::recordCrashlyticsException);
    }

    /**
     * Keeps an existing context, then starts at once; without a pending ID, the SDK starts without
     * a custom user ID.
     */
    public static void init(Context context) {
        if (sAppContext == null && context != null) {
            sAppContext = context.getApplicationContext();
        }
        doInit();
    }

    public static void logAdRevenue(String currency, double adRevenue, String networkName, String adUnitId, String adFormat, String placement, String creativeId) {
        if (!sStarted) {
            return;
        }

        // The platform is always AD_REVENUE_PLATFORM, and creativeId is sent as the impression ID.
        Singular.adRevenue(new SingularAdData(SingularController.AD_REVENUE_PLATFORM, currency, adRevenue)
                .withNetworkName(networkName)
                .withAdType(adFormat)
                .withAdPlacementName(placement)
                .withAdUnitId(adUnitId)
                .withImpressionId(creativeId));
    }

    public static void logEvent(String name, Map<String, Object> params) {
        if (!sStarted) {
            return;
        }

        // Strips the prefix, e.g. "af_purchase" is sent as "purchase".
        if (name != null && name.startsWith("af_")) {
            name = name.substring(3);
        }

        // Null or empty params send a bare event; if the JSON conversion or send throws, the error
        // is recorded and the event is lost.
        if (params == null || params.isEmpty()) {
            Singular.event(name);
        } else {
            try {
                JSONObject jsonSerializable = new JSONObject(params);
                Singular.eventJSON(name, jsonSerializable);
            } catch (Exception e) {
                NanoAndroidFunctions.recordCrashlyticsException(e);
            }
        }
    }

    public static void logRevenue(String currency, double amount, double rawAmount, Purchase purchase) {
        if (!sStarted) {
            return;
        }

        // Revenue with a missing currency or purchase, or an amount of zero or less, is dropped.
        if (currency == null || currency.isEmpty() || amount <= 0 || purchase == null) {
            return;
        }

        Map<String, Object> extraParams = new HashMap<>();
        // Sends the current gem count nested as {"gems": n} under "balance".
        extraParams.put("balance", Collections.singletonMap("gems", InappPurchaseManager.getPlayerGems()));
        // gross_amount is added only when it differs, e.g. amount 0.7 with rawAmount 0.99.
        if (rawAmount != amount) {
            extraParams.put("gross_amount", rawAmount);
        }
        Singular.revenue(currency, amount, purchase, extraParams);
    }

    public static void prepare(Context context) {
        if (context == null) {
            return;
        }

        // After the first prepare, or once started, this is a no-op, so the timer is armed at most
        // once.
        if (sStarted || sPrepared) {
            return;
        }

        sPrepared = true;
        // Replaces any context set earlier by init.
        sAppContext = context.getApplicationContext();
        sFallbackHandler.postDelayed(sFallbackRunnable, USER_ID_WAIT_MS);
        logDebug("Singular prepared, waiting for user ID (timeout " + (USER_ID_WAIT_MS / 1000) + "s)");
    }

    public static void setCustomUserId(String userId) {
        if (userId == null || userId.isEmpty()) {
            return;
        }

        // Stored before starting so doInit can put it in the config.
        sPendingUserId = userId;

        if (sStarted) {
            Singular.setCustomUserId(userId);
        } else {
            doInit();
        }
    }

    public static void setFCMToken(String token) {
        // Unlike the logging methods, this does not check sStarted.
        Singular.setFCMDeviceToken(token);
    }

    public static final class SingularAttributionProperties {

        /**
         * Returns a new HashMap; null input gives an empty map and entries with a null key or
         * value are skipped, e.g. {"network": "Facebook"} becomes {"sin_network": "Facebook"}.
         */
        public static Map<String, String> prefixAttributionKeys(Map<String, Object> singularAttribution) {
            Map<String, String> attributions = new HashMap<>();
            if (singularAttribution != null) {
                for (Map.Entry<String, Object> kv : singularAttribution.entrySet()) {
                    if (kv.getKey() == null || kv.getValue() == null) {
                        continue;
                    }
                    attributions.put("sin_" + kv.getKey(), kv.getValue().toString());
                }
            }
            return attributions;
        }
    }
}
