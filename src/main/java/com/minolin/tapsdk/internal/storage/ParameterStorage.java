/*
 * Collects device, app and install facts into the static params map under short keys, then copies
 * them into the static headers map under HTTP header names so request code can send them.
 * initDeviceParams fills most keys, initInstallParams adds the values kept across launches in the
 * "tr_orca_params" preference file, and buildHeaders refreshes the changing values (battery, disk,
 * memory, connection, orientation) before calling mapHeaderNames. Both maps are plain HashMaps
 * written from whichever thread calls these methods, and setHasNotch also saves state from a
 * coroutine on the IO dispatcher. Failures are caught and either reported through ErrorReporter or
 * dropped, and getDeviceId is the only method that declares checked exceptions.
 */
package com.minolin.tapsdk.internal.storage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.minolin.tapresearchkotlinsdk.R;
import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.utils.AppVersion;
import com.minolin.tapsdk.internal.utils.AppVersionProvider;
import com.minolin.tapsdk.internal.utils.DiskStats;
import com.minolin.tapsdk.internal.utils.DisplayUtils;
import com.minolin.tapsdk.internal.utils.ErrorReporter;
import com.minolin.tapsdk.internal.utils.NetworkUtils;
import com.minolin.tapsdk.internal.utils.SystemUtils;
import com.minolin.tapsdk.internal.utils.VersionUtils;
import com.minolin.tapsdk.internal.webview.TRWebViewActivity;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * ParameterStorage is a utility class to collect and store device parameters and the request headers built from them.
 */
public abstract class ParameterStorage {
    /**
     * Guards initInstallParams so its one-time work runs once per process; it is set to true
     * before that work starts, so a failure partway through is not retried on a later call.
     */
    public static boolean initialized = false;

    /**
     * Keyed by short parameter names such as "battery_level"; mapHeaderNames reads this map to
     * produce headers.
     */
    public static final HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Keyed by header names; buildHeaders returns this same instance, so callers see later
     * updates, and nothing in this class removes entries from it.
     */
    public static final HashMap<String, String> headers = new HashMap<String, String>();

    /** The receiver that buildHeaders registered last. */
    private static HeadphoneStateReceiver headphonesReceiver;

    /**
     * Translation table for mapHeaderNames, e.g. "has_notch" becomes "X-Has-Notch"; a params key
     * not listed here is copied to headers under its own name.
     */
    public static final Map<String, String> headerNames = MapsKt.mapOf(TuplesKt.to("aid", "X-Android-Id"), TuplesKt.to("api_token", "X-Api-Token"), TuplesKt.to("app_version_name", "X-App-Version-Name"), TuplesKt.to("app_version_number", "X-App-Version-Number"), TuplesKt.to("battery_level", "X-Battery-Level"), TuplesKt.to("carrier", "X-Carrier"), TuplesKt.to("connection_type", "X-Connection-Type"), TuplesKt.to("dev_platform", "X-Dev-Platform"), TuplesKt.to("dev_version", "X-Dev-Version"), TuplesKt.to("device_brand", "X-Device-Brand"), TuplesKt.to("device_identifier", "X-Device-Identifier"), TuplesKt.to("device_name", "X-Device-Name"), TuplesKt.to("device_type", "X-Device-Type"), TuplesKt.to("display_dimensions", "X-Display-Dimensions"), TuplesKt.to("first_install_time", "X-First-Install-Time"), TuplesKt.to("free_disk_storage", "X-Free-Disk-Storage"), TuplesKt.to("has_notch", "X-Has-Notch"), TuplesKt.to("is_battery_charging", "X-Is-Battery-Charging"), TuplesKt.to("is_emulator", "X-Is-Emulator"), TuplesKt.to("orientation", "X-Orientation"), TuplesKt.to("os_version", "X-OS-Version"), TuplesKt.to("pixel_size", "X-Pixel-Size"), TuplesKt.to("pkg_name", "X-Pkg-Name"), TuplesKt.to("screen_scale_string", "X-Screen-Scale"), TuplesKt.to("sdk_platform", "X-SDK-Platform"), TuplesKt.to("sdk_version", "X-SDK-Version"), TuplesKt.to("supported_abis", "X-Supported-Abis"), TuplesKt.to("target_sdk_version", "X-Target-SDK-Version"), TuplesKt.to("total_disk_capacity", "X-Total-Disk-Capacity"), TuplesKt.to("total_memory", "X-Total-Memory"), TuplesKt.to("used_memory", "X-Used-Memory"), TuplesKt.to("user_agent", "X-User-Agent"), TuplesKt.to("user_identifier", "X-User-Identifier"), TuplesKt.to("locale", "X-User-Locale"), TuplesKt.to("vendor_identifier", "X-Vendor-Identifier"));

    /**
     * Returns the saved device id, or fetches the advertising id and saves it.
     * Returns null when limit ad tracking is enabled.
     */
    public static String getDeviceId(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        // Device id, user id, first install time and notch state all share this preference file.
        SharedPreferences sharedPref = context.getSharedPreferences("tr_orca_params", Context.MODE_PRIVATE);
        // Once an id is stored it is returned without asking the advertising client, so a later
        // change to limit ad tracking has no effect on the returned value.
        if (sharedPref.contains("device_id")) {
            String extractedId = sharedPref.getString("device_id", "na");
            return extractedId;
        }

        // This call blocks and can throw the declared Play services and IO exceptions;
        // initInstallParams catches them.
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        if (adInfo.isLimitAdTrackingEnabled()) {
            // Nothing is saved on this path, so the next call asks the advertising client again.
            return null;
        }

        String scrapedId = adInfo.getId();
        // A null id is returned but not saved, so it is fetched again on the next call.
        if (scrapedId != null) {
            sharedPref.edit().putString("device_id", scrapedId).apply();
        }
        return scrapedId;
    }

    /**
     * Null is turned into an empty string in headers, params and the preference file alike; the
     * two try blocks are separate so a failed in-memory update still lets the preference write
     * happen.
     */
    public static void setUserIdentifier(final Context context, final String userIdentifier) {
        try {
            headers.put("X-User-Identifier", userIdentifier == null ? "" : userIdentifier);
            params.put("user_identifier", userIdentifier == null ? "" : userIdentifier);
        } catch (Throwable ex) {
            ErrorReporter.logEvent("ParameterStorage", "failed-111", ex, null, null, null, 112); // user_id
        }
        try {
            SharedPreferences pref = context.getSharedPreferences("tr_orca_params", Context.MODE_PRIVATE);
            pref.edit().putString("user_identifier", userIdentifier == null ? "" : userIdentifier).apply();
        } catch (Throwable ex) {
            ErrorReporter.logEvent("ParameterStorage", "failed-112", ex, null, null, null, 112); // user_id_save
        }
    }

    /**
     * Stores "1" or "0" in params for the next mapHeaderNames run and saves the same string
     * through saveNotchState in a launched coroutine, so the save may finish after this method
     * returns; initInstallParams reads a "has_notch" preference on first use.
     */
    public static void setHasNotch(TRWebViewActivity context, boolean notchState) {
        String notchStateStr = notchState ? "1" : "0";
        try {
            params.put("has_notch", notchStateStr);
        } catch (Throwable ex) {
            ErrorReporter.logEvent("ParameterStorage", "failed-105", ex, null, null, null, 112); // has_notch_mem
        }

        // A fresh scope is created on each call and not kept, so the launched job cannot be
        // cancelled from here.
        final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, continuation) -> {
            SaveNotchStateKt.saveNotchState(context, notchStateStr);
            return Unit.INSTANCE;
        });
    }

    public static void updateBatteryParams(Context context) {
        try {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, so 57 is stored as
            // "57"; if any call throws, the earlier battery values stay in params.
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            String isBatteryCharging = bm.isCharging() ? "1" : "0";
            params.put("is_battery_charging", isBatteryCharging);
            params.put("battery_level", String.valueOf(batLevel));
        } catch (Throwable ex) {
            ErrorReporter.logEvent("ParameterStorage", "failed-108", ex, null, null, null, 112); // battery_params
        }
    }

    public static void updateDiskAndMemoryParams(Context context) {
        try {
            // Disk sizes are stored as decimal strings of the longs DiskStats returns.
            long freeSpace = DiskStats.getFreeStorage();
            params.put("free_disk_storage", String.valueOf(freeSpace));
            long totalDiskCapacity = DiskStats.getTotalCapacity();
            params.put("total_disk_capacity", String.valueOf(totalDiskCapacity));

            String[] memoryUsage = SystemUtils.getMemoryUsage(context);
            // Index 0 is stored as total and index 1 as used; a null result skips both, leaving
            // earlier memory values in place.
            if (memoryUsage != null) {
                params.put("total_memory", memoryUsage[0]);
                params.put("used_memory", memoryUsage[1]);
            }
        } catch (Throwable ex) {
            ErrorReporter.logEvent("ParameterStorage", "failed-3", ex, null, null, null, 112);
        }
    }

    public static boolean isEmulator() {
        boolean isEmulator = false;
        // From Android 12 (S) a product name containing "sdk" also counts; on older releases only
        // the two hardware names are checked.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isEmulator = Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        } else {
            isEmulator = Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        }
        return isEmulator;
    }

    /**
     * When TapSdkCore.appContext is null nothing is refreshed and headers is returned as it
     * stands. The first call also runs initInstallParams, which can block on the App Set and
     * advertising id lookups. An exception stops the refresh where it happens and skips
     * mapHeaderNames, so headers then keep values from the previous run.
     */
    public static HashMap<String, String> buildHeaders() {
        Context context = TapSdkCore.appContext;
        if (context != null) {
            try {
                initInstallParams(context);

                // Make sure that battery, disk and memory params are up to date.
                updateBatteryParams(context);
                updateDiskAndMemoryParams(context);

                // The previous call's receiver, if no broadcast has reached it yet, is replaced
                // rather than left registered.
                try {
                    // Unregistering a receiver that is not registered, including the null field on
                    // the first call, throws; the empty catch absorbs that.
                    context.unregisterReceiver(headphonesReceiver);
                } catch (Throwable th) {}
                headphonesReceiver = new HeadphoneStateReceiver();
                try {
                    // A failed registration is ignored while the field still holds the new
                    // receiver, so the next unregister attempt just throws and is swallowed.
                    context.registerReceiver(headphonesReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
                } catch (Throwable th) {}

                // make sure that we update connection_type just before requests are generated.
                params.put("connection_type", NetworkUtils.getConnectionType(context));
                // update orientation here as well
                String orientation = Resources.getSystem().getDisplayMetrics().heightPixels >= Resources.getSystem().getDisplayMetrics().widthPixels ? "portrait" : "landscape";
                // Equal height and width counts as portrait, e.g. 1080x1080 gives "portrait"; the
                // system display metrics are used, not an activity's.
                params.put("orientation", orientation);

                // Must come after the updates above so the refreshed params reach headers.
                mapHeaderNames();
            } catch (Throwable ex) {
                // intentionally empty
            }
        }
        return headers;
    }

    /**
     * Makes sure that parameters which only need to be initialised once are set and saved for further use.
     *
     * 1. update first install time.
     * 2. update vendor identifier.
     * 3. update device identifier.
     * */
    public static void initInstallParams(Context context) {
        try {
            if (!initialized) {
                initialized = true;
                SharedPreferences pref = context.getSharedPreferences("tr_orca_params", Context.MODE_PRIVATE);

                if (pref.contains("first_install_time")) {
                    // The fallback passed to getLong is not reached here because contains already
                    // confirmed the key.
                    params.put("first_install_time", String.valueOf(pref.getLong("first_install_time", System.currentTimeMillis())));
                } else {
                    // On the first run the current time is saved as the install time, so later
                    // launches report that same value.
                    long currentTimestamp = System.currentTimeMillis();
                    pref.edit().putLong("first_install_time", currentTimestamp).apply();
                    params.put("first_install_time", String.valueOf(currentTimestamp));
                }

                // restore the saved notch state, if one was saved.
                if (pref.contains("has_notch")) {
                    params.put("has_notch", String.valueOf(pref.getString("has_notch", "0")));
                }

                String vendorId = null;
                try {
                    AppSetIdClient client = AppSet.getClient(context);
                    // If the task is not done within 250 ms, Tasks.await throws a timeout that the
                    // catch below absorbs, leaving vendorId null.
                    Task<AppSetIdInfo> task = client.getAppSetIdInfo();
                    // Ensure we only block on this for at most 250ms
                    Tasks.await(task, 250L, TimeUnit.MILLISECONDS);

                    // getResult throws if the task failed, which also lands in the catch below.
                    if (task.getResult() != null) {
                        vendorId = task.getResult().getId();
                    }
                } catch (Throwable ignore) {
                    // Best-effort. Leaving vendorId = null is fine.
                }

                // Without an id the key stays unset, so no vendor header is produced rather than
                // an empty one.
                if (vendorId != null) {
                    params.put("vendor_identifier", vendorId);
                }

                // make sure that disk and memory params are properly initialised at first start up.
                updateDiskAndMemoryParams(context);

                // check if the device identifier has been saved yet, if not attempt to pull device ID and save to memory and disk.
                String deviceId = getDeviceId(context);
                // A null id, returned when limit ad tracking is on, is stored as "na"; if
                // getDeviceId throws, the key stays unset and the outer catch reports the failure.
                params.put("device_identifier", deviceId == null ? "na" : deviceId);
            }

        } catch (Throwable ex) {
            ErrorReporter.logEvent("ParameterStorage", "failed-102", ex, null, null, null, 112); // init_params
        }
    }

    /**
     * Fills most of params from Build, display metrics, the context and system services, and in
     * the finally block always maps them to headers, even after a failure.
     */
    public static void initDeviceParams(Context context) {
        try {
            // Spaces are replaced with hyphens, e.g. "Pixel 7" becomes "Pixel-7".
            params.put("device_name", Build.MODEL.replace(' ', '-'));
            params.put("device_brand", Build.MANUFACTURER.replace(' ', '-'));
            params.put("is_emulator", isEmulator() ? "1" : "0");
            String supportedAbis = "";
            try {
                // The list prints as a bracketed comma list with spaces removed, e.g.
                // "[arm64-v8a,armeabi-v7a]".
                supportedAbis = java.util.Arrays.asList(Build.SUPPORTED_ABIS).toString().replace(" ", "");
            } catch (Throwable ex) {
                // intentionally empty
            }
            params.put("supported_abis", supportedAbis);
            params.put("sdk_platform", "android");
            params.put("sdk_version", "3.7.2");

            String devPlatform = "android";
            // The Unity class wins when present; otherwise either of the two bridge classes gives
            // "react", and "android" remains when no class loads.
            try {
                // get the unity player class
                // if this class is not found then it is not unity and ClassNotFoundException will be triggered
                Class.forName("com.unity3d.player.UnityPlayer");
                devPlatform = "unity";
            } catch (ClassNotFoundException e0) {
                try {
                    // get the react native class
                    Class.forName("com.minolin.tapsdk.ReactNativeBridgeVersion");
                    devPlatform = "react";
                } catch (ClassNotFoundException e1) {
                    try {
                        // get the react native class
                        Class.forName("com.minolin.tapsdk.TapsdkPackage");
                        devPlatform = "react";
                    } catch (ClassNotFoundException e2) {
                        // intentionally empty
                    }
                }
            }

            params.put("dev_platform", devPlatform);
            params.put("dev_version", VersionUtils.getBridgeVersion());

            // Width comes first, e.g. "1080x2400".
            params.put("pixel_size", Resources.getSystem().getDisplayMetrics().widthPixels + "x" + Resources.getSystem().getDisplayMetrics().heightPixels);
            // Only the language code is kept, e.g. "en", without the country.
            String language = Locale.getDefault().getLanguage();
            params.put("locale", language);
            params.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
            // Density is written as a float string, e.g. 2.75 gives "2.75".
            params.put("screen_scale_string", String.valueOf(Resources.getSystem().getDisplayMetrics().density));
            params.put("pkg_name", context.getPackageName());
            params.put("target_sdk_version", String.valueOf(context.getApplicationInfo().targetSdkVersion));
            String orientation = Resources.getSystem().getDisplayMetrics().heightPixels >= Resources.getSystem().getDisplayMetrics().widthPixels ? "portrait" : "landscape";
            params.put("orientation", orientation);

            boolean isTablet = false;
            try {
                // Any failure to read the resource falls back to "phone".
                isTablet = context.getResources().getBoolean(R.bool.is_tablet);
            } catch (Throwable ignored) {
            }

            params.put("device_type", isTablet ? "tablet" : "phone");

            AppVersion version = AppVersionProvider.getAppVersion(context);
            // A null version leaves both app version keys unset.
            if (version != null) {
                params.put("app_version_name", version.getVersionName());
                params.put("app_version_number", String.valueOf(version.getVersionNumber()));
            }

            String userAgentString = "";
            try {
                userAgentString = WebSettings.getDefaultUserAgent(context);
                // params keeps the URL-encoded agent while mapHeaderNames decodes it again for
                // X-User-Agent; any failure here leaves an empty string.
                userAgentString = URLEncoder.encode(userAgentString, "UTF-8");
            } catch (Throwable ignored) {
                userAgentString = "";
            }

            params.put("user_agent", userAgentString);

            params.put("connection_type", NetworkUtils.getConnectionType(context));

            String carrierName = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A missing telephony service or a null operator name leaves the carrier as an
                // empty string.
                String name = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
                if (name != null)
                    carrierName = name;
            } catch (Throwable ignored) {
            }
            params.put("carrier", carrierName);
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );

                // URL_SAFE and NO_WRAP give a single-line Base64 value; if Settings returns null,
                // getBytes throws, androidId stays null and "na" is stored.
                androidId = Base64.encodeToString(androidId.getBytes(Charsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (Throwable ignored) {
            }

            params.put("aid", androidId == null ? "na" : androidId);

            // Listens for headset plug broadcasts; registration errors are ignored.
            HeadphoneStateReceiver headphonesReceiver = new HeadphoneStateReceiver();
            try {
                context.registerReceiver(headphonesReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            } catch (Throwable th) {}
            updateBatteryParams(context);

            params.put("display_dimensions", DisplayUtils.getScreenSize(context));
        } catch (Throwable th) {
            ErrorReporter.logEvent("ParameterStorage", "failed-103", th, null, null, null, 112); // device_params
        } finally {
            // Runs even after an exception, so whatever params were set before the failure still
            // reach headers.
            mapHeaderNames();
        }
    }

    /**
     * Builds a header-named copy of params and merges it into headers; entries are only added or
     * overwritten, so a key dropped from params keeps its old header. Any error is swallowed
     * silently.
     */
    public static void mapHeaderNames() {
        try {
            Map<String, String> localParams = ParameterStorage.params;
            // rename parameter keys to their header names, keeping unknown keys as they are
            Map<String, String> renamed = new LinkedHashMap<String, String>(MapsKt.mapCapacity(localParams.size()));
            for (Map.Entry<String, String> entry : localParams.entrySet()) {
                String headerName = headerNames.get(entry.getKey());
                if (headerName == null) {
                    headerName = entry.getKey();
                }
                renamed.put(headerName, entry.getValue());
            }
            Map<String, String> destination = MapsKt.toMutableMap(renamed);
            String userAgent = destination.get("X-User-Agent");
            if (userAgent != null) {
                // Reverses the encoding done in initDeviceParams; a decode failure jumps to the
                // outer catch and skips copying every header.
                userAgent = URLDecoder.decode(userAgent, "UTF-8");
                destination.put("X-User-Agent", userAgent);
            }
            for (String key : destination.keySet()) {
                try {
                    String v = destination.get(key);
                    // A null value is written as an empty string so headers holds no null values.
                    headers.put(key, v == null ? "" : v);
                } catch (ConcurrentModificationException ex) {}
            }
        } catch (Throwable th) {
        }
    }
}
