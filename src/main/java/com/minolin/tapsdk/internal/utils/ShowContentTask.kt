package com.minolin.tapsdk.internal.utils

import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.state.LogLevel
import com.minolin.tapsdk.internal.webview.Orchestrator

/**
 * An active app logs through the orchestrator, otherwise through ErrorReporter. Both paths count
 * the call in RateLimitedLogger.
 */
internal suspend fun showContentTask(
    orchestrator: Orchestrator,
    className: String,
    calledFrom: String
) {
    orchestrator.checkAppActive() { active, toast ->
        if (active) {
            orchestrator.sendSdkEvent(
                SdkEventDetail(
                    eventName = "$className $calledFrom",
                    eventType = "ShowContentLogger"
                ),
                logLevel = LogLevel.LOG,
                toastEnabled = false
            )

            // count logs within a one-minute window
            if (RateLimitedLogger.windowStart == 0L) {
                RateLimitedLogger.windowStart = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - RateLimitedLogger.windowStart > 60000L) {
                RateLimitedLogger.windowStart = 0L
                RateLimitedLogger.logCount = 0
            }
            RateLimitedLogger.logCount++
        } else {
            ErrorReporter.logEvent(
                className,
                calledFrom,
                null
            )
            if (RateLimitedLogger.windowStart == 0L) {
                RateLimitedLogger.windowStart = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - RateLimitedLogger.windowStart > 60000L) {
                RateLimitedLogger.windowStart = 0L
                RateLimitedLogger.logCount = 0
            }
            RateLimitedLogger.logCount++
        }
    }
}
