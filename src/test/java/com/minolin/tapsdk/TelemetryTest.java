package com.minolin.tapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.minolin.tapsdk.internal.utils.RateLimitedLogger;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's own reports: to the events endpoint (never reached here), or through the page once it is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.ShadowPageWebView.class})
public class TelemetryTest {
    @Before
    public void setUp() {
        Sdk.reset();
        RateLimitedLogger.lastResetTime = 0;
        RateLimitedLogger.requestCount = 0;
    }

    @Test
    public void reportsAreThrottledAndGoThroughThePageOnceItIsReady() {
        for (int i = 0; i < 25; i++) {
            RateLimitedLogger.logThrottled("Caller", "message " + i);
        }
        assertEquals(20, RateLimitedLogger.requestCount);

        RateLimitedLogger.requestCount = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.initialize(activity);
        RateLimitedLogger.logThrottled("Caller", "after start");
        List<String> scripts = Page.takeScripts();
        assertTrue(scripts.toString(), scripts.contains(
                "captureSdkEvent(1, 1, '{\"message\":\"Caller after start\",\"class_name\":\"ShowContentLogger\"}', false)"));
        assertEquals(1, RateLimitedLogger.requestCount);
    }
}
