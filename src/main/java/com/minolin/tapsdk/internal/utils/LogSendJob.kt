/*
 * Builds one JSON log event from a message, an optional throwable, optional categories and current
 * SDK core state. It posts the event through EventSender with headers from ParameterStorage.
 * Failures while building or sending the event are swallowed, so logging does not pass an
 * exception back to the caller.
 */
package com.minolin.tapsdk.internal.utils

import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.storage.ParameterStorage
import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject

/**
 * Send log data (string/json) to the events endpoint.
 */
internal suspend fun sendLogJob(
    tag: String,
    message: String,
    e: Throwable? = null,
    logCategory: String? = null,
    logCategoryDetail: String? = null,
    addData: JSONObject? = null
) {
    // The stack trace is cut to its first 512 characters and appended after a space, so a
    // 2000-character trace adds 513 characters to the message.
    val exceptionMessage = if (e != null) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        var stackTrace = sw.toString()
        val maxMsgLength = 512 // max length for exception output stack trace msg
        if (stackTrace.length > maxMsgLength) stackTrace =
            stackTrace.substring(0, maxMsgLength)
        " $stackTrace"
    } else {
        ""
    }

    try {
        val data = JSONObject().apply {
            put("log_level", 4)
            put("platform_type", "sdk")
            put("tag", tag)
            put("active_placement_tag", TapSdkCore.currentPlacement?.tag ?: "none")
            put("app_in_foreground", TapSdkCore.appInForeground)
            put("webview_type_open", TapSdkCore.mode.value)
            put("message", "$message$exceptionMessage")
            // Optional fields are left out entirely rather than sent as null.
            if (logCategory != null) {
                put("log_category", logCategory)
            }
            if (logCategoryDetail != null) {
                put("log_category_detail", logCategoryDetail)
            }
            if (addData != null) {
                put("event_data", addData)
            }

        }

        val eventSender = EventSender(ParameterStorage.buildHeaders())
        eventSender.post(data.toString())

    } catch (e2: Throwable) {
        // A failed send is dropped.
    }
}
