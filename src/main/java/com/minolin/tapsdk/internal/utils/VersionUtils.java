/*
 * Chooses the version string to report by probing, through reflection, which bridge classes are on
 * the classpath. It falls back to the built-in default whenever a class or its version field
 * cannot be read.
 */
package com.minolin.tapsdk.internal.utils;

import java.lang.reflect.Field;

public abstract class VersionUtils {
    /**
     * Order matters. UnityPlayer is checked first, and if present the method reads
     * TAP_UNITY_BRIDGE_VERSION from the ktunitybridge BuildConfig. Otherwise, the presence of
     * ReactNativeBridgeVersion or TapsdkPackage selects ReactNativeBridgeVersion.VERSION. If none
     * is present, the default is returned.
     */
    public static String getBridgeVersion() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
        } catch (ClassNotFoundException unused) {
            try {
                Class.forName("com.minolin.tapsdk.ReactNativeBridgeVersion");
            } catch (ClassNotFoundException unused2) {
                try {
                    Class.forName("com.minolin.tapsdk.TapsdkPackage");
                } catch (ClassNotFoundException unused3) {
                    return "3.7.2";
                }
            }
            // If only TapsdkPackage exists, this lookup throws ClassNotFoundException, which the
            // Exception handler catches, so the default is returned. A null or non-String value
            // also ends at the default.
            try {
                Field field = Class.forName("com.minolin.tapsdk.ReactNativeBridgeVersion").getField("VERSION");
                field.setAccessible(true);
                Object version = field.get(null);
                if (version != null) {
                    return (String) version;
                }
            } catch (Exception e) {
                // The default is returned.
            }
            return "3.7.2";
        }
        try {
            Field field = Class.forName("com.minolin.ktunitybridge.BuildConfig").getField("TAP_UNITY_BRIDGE_VERSION");
            field.setAccessible(true);
            Object version = field.get(null);
            if (version != null) {
                return (String) version;
            }
        } catch (Exception e) {
            // The default is returned.
        }
        return "3.7.2";
    }
}
