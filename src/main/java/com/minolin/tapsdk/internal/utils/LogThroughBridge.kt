/*
 * Both branches update RateLimitedLogger's shared lastResetTime and requestCount in the same way,
 * so the count covers logs sent by either route.
 */
package com.minolin.tapsdk.internal.utils

import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.state.LogLevel
import com.minolin.tapsdk.internal.webview.Orchestrator

/**
 * An active app logs through the orchestrator, otherwise through ErrorReporter. Both paths count
 * the call in RateLimitedLogger.
 */
internal fun logThroughBridge(
    orchestrator: Orchestrator,
    className: String,
    message: String
) {
    // Everything below runs inside the callback, so nothing is sent or counted until the
    // orchestrator answers.
    orchestrator.checkAppActive() { active, toast ->
        if (active) {
            orchestrator.sendSdkEvent(
                SdkEventDetail(
                    message = "$className $message",
                    className = "ShowContentLogger"
                ),
                logLevel = LogLevel.LOG,
                flag = false
            )

            // count logs within a one-minute window
            if (RateLimitedLogger.lastResetTime == 0L) {
                RateLimitedLogger.lastResetTime = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - RateLimitedLogger.lastResetTime > 60000L) {
                // After more than 60000 ms both fields go back to zero, so the increment makes the
                // count 1 and the next call stamps a new window start; e.g. a window started at T
                // and a call at T+61000 leave count 1 and lastResetTime 0.
                RateLimitedLogger.lastResetTime = 0L
                RateLimitedLogger.requestCount = 0
            }
            RateLimitedLogger.requestCount++
        } else {
            // When the app is inactive, the two strings go out as an error event with no
            // throwable, off the calling thread.
            ErrorReporter.logEvent(
                className,
                message,
                null
            )
            if (RateLimitedLogger.lastResetTime == 0L) {
                RateLimitedLogger.lastResetTime = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - RateLimitedLogger.lastResetTime > 60000L) {
                RateLimitedLogger.lastResetTime = 0L
                RateLimitedLogger.requestCount = 0
            }
            RateLimitedLogger.requestCount++
        }
    }
}
