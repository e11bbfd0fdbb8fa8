/*
 * Checks the SDK's self-reporting: how request headers are built, and how RateLimitedLogger
 * throttles reports and sends them through the page once the SDK is ready. setUp resets the SDK
 * and zeroes the logger's window start and request count, so every test begins with an empty
 * throttle window.
 */
package com.minolin.tapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.storage.ParameterStorage;
import com.minolin.tapsdk.internal.utils.RateLimitedLogger;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The SDK's own reports: to the events endpoint (never reached here), or through the page once it is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.ShadowPageWebView.class})
public class TelemetryTest {
    @Before
    public void setUp() {
        Sdk.reset();
        // A zero window start and count open a fresh throttle window.
        RateLimitedLogger.lastResetTime = 0;
        RateLimitedLogger.requestCount = 0;
    }

    /** Each request's headers: fit to send, and built without leaving a receiver behind. */
    @Test
    public void headersAreBuiltForEachRequest() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TapSdkCore.appContext = app;
        ParameterStorage.initDeviceParams(app);
        // Receivers are counted before the builds, so that only the ones the builds add are
        // measured.
        int before = headsetReceivers(app);
        for (int i = 0; i < 3; i++) {
            ParameterStorage.buildHeaders();
        }
        // Three builds raise the headset-plug receiver count by exactly one.
        assertEquals(before + 1, headsetReceivers(app));
        // The header carries the expected value for the ANDROID_ID set above.
        assertEquals("OTc3NGQ1NmQ2ODJlNTQ5Yw==", ParameterStorage.headers.get("X-Android-Id"));
    }

    private static int headsetReceivers(Application app) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction(Intent.ACTION_HEADSET_PLUG) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void reportsAreThrottledAndGoThroughThePageOnceItIsReady() {
        for (int i = 0; i < 25; i++) {
            // Of 25 reports only 20 are counted, which is the limit within one window.
            RateLimitedLogger.logThrottled("Caller", "message " + i);
        }
        assertEquals(20, RateLimitedLogger.requestCount);

        // The count is zeroed so that the report after start can be counted on its own.
        RateLimitedLogger.requestCount = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.initialize(activity);
        RateLimitedLogger.logThrottled("Caller", "after start");
        List<String> scripts = Page.takeScripts();
        // Once ready, the report goes out as a captureSdkEvent script, with caller and message
        // joined by a space.
        assertTrue(scripts.toString(), scripts.contains(
                "captureSdkEvent(1, 1, '{\"message\":\"Caller after start\",\"class_name\":\"ShowContentLogger\"}', false)"));
        // The report through the page still counts as one request.
        assertEquals(1, RateLimitedLogger.requestCount);
    }
}
