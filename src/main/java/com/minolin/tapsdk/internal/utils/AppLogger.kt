package com.minolin.tapsdk.internal.utils

import android.util.Log
import com.minolin.tapsdk.internal.state.LogLevel

/**
 * The SDK's log; the page sets the level from which messages are written.
 */
object AppLogger {
    @JvmField
    @Volatile
    var level: LogLevel = LogLevel.ERROR

    @JvmField
    val logger = Logger()

    class Logger {
        fun logMessage(message: String, level: LogLevel) {
            if (level >= AppLogger.level) {
                Log.println(if (level == LogLevel.ERROR) Log.ERROR else Log.DEBUG, "MinoLin", message)
            }
        }
    }
}
