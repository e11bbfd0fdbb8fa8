/*
 * Throttles log reports using two static counters shared by every caller. Reports go to the web
 * bridge when it is ready and to ErrorReporter otherwise. Only the ErrorReporter path counts
 * toward the limit.
 */
package com.minolin.tapsdk.internal.utils;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.webview.Orchestrator;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class RateLimitedLogger {
    public static long lastResetTime;
    public static int requestCount;

    public static void logThrottled(String className, String message) {
        Orchestrator orchestrator;
        // At most 20 direct reports per minute
        if (System.currentTimeMillis() - lastResetTime < 60000 && requestCount >= 20) {
            return;
        }
        // Bridge deliveries return before the counter update, so they are never throttled.
        if (TapSdkCore.tagStored && (orchestrator = TapSdkCore.webBridge) != null) {
            final Orchestrator bridge = orchestrator;
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> {
                        LogThroughBridgeKt.logThroughBridge(bridge, className, message);
                        return Unit.INSTANCE;
                    });
            return;
        }
        ErrorReporter.logEvent(className, message, null, null, null, null, 120);
        // The window starts on the first counted report. A report more than 60 s later sets
        // lastResetTime to 0 and the count to 1, and the next report opens a new window. For
        // example, 20 reports in the first minute block the 21st until 60 s have passed.
        if (lastResetTime == 0) {
            lastResetTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastResetTime > 60000) {
            lastResetTime = 0L;
            requestCount = 0;
        }
        requestCount++;
    }
}
