/*
 * Stand-in for the Singular attribution SDK (not served). There is no attribution server here:
 * events and revenue are written to the device log under the tag "Singular", the link that
 * launched the app is resolved locally (see SingularConfig), and the device attribution is the
 * launch link's parameters (empty for a launch without a link).
 */
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Singular {
    private static final String TAG = "Singular";
    private static SingularConfig sConfig = null;

    /**
     * Unlike the real SDK, nothing here contacts Singular's servers or uses the API key and
     * secret, and both handlers are posted to the main thread straight away.
     */
    public static void init(Context context, SingularConfig config) {
        sConfig = config;
        Log.i(TAG, "init, custom user id " + config.customUserId + ", FCM token " + config.fcmDeviceToken);
        Uri link = config.launchIntent != null ? config.launchIntent.getData() : null;
        Map<String, String> parameters = new HashMap<>();
        if (link != null && link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                parameters.put(name, link.getQueryParameter(name));
            }
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (link != null && config.linkHandler != null) {
            SingularLinkParams params = new SingularLinkParams(parameters.get("deeplink"), parameters);
            main.post(() -> config.linkHandler.onResolved(params));
        }
        if (config.attributionHandler != null) {
            Map<String, Object> attribution = new HashMap<>(parameters);
            main.post(() -> config.attributionHandler.onSingularDeviceAttributionInfo(attribution));
        }
    }

    private static boolean started(String what) {
        if (sConfig == null) {
            Log.w(TAG, what + " before init is dropped");
        }
        return sConfig != null;
    }

    public static void event(String name, Object... args) {
        if (started(name)) {
            Log.i(TAG, "event " + name + " " + Arrays.toString(args));
        }
    }

    public static void eventJSON(String name, JSONObject args) {
        if (started(name)) {
            Log.i(TAG, "event " + name + " " + args);
        }
    }

    public static void revenue(String currency, double amount, Purchase purchase, Map<String, Object> attributes) {
        if (started("revenue")) {
            Log.i(TAG, "revenue " + amount + " " + currency + " for " + purchase.getProducts() + " " + new JSONObject(attributes));
        }
    }

    public static void adRevenue(SingularAdData data) {
        if (started("adRevenue")) {
            Log.i(TAG, "ad revenue " + data);
        }
    }

    /**
     * The id is only stored in the config and logged, whereas the real SDK sends it with later
     * events.
     */
    public static void setCustomUserId(String customUserId) {
        if (started("setCustomUserId")) {
            sConfig.customUserId = customUserId;
            Log.i(TAG, "custom user id " + customUserId);
        }
    }

    public static void setFCMDeviceToken(String token) {
        if (started("setFCMDeviceToken")) {
            sConfig.fcmDeviceToken = token;
            Log.i(TAG, "FCM token " + token);
        }
    }
}
