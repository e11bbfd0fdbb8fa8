/*
 * Asks the web bridge's JavaScript to show a survey for a placement, but only after canShowContent
 * approves it. The bridge's content and error callbacks and TapSdkCore.currentPlacement are set
 * before the script call. With no webBridge, nothing happens.
 */
package com.minolin.tapsdk.internal

import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.storage.PlacementRegistry
import org.json.JSONObject

internal fun showSurveyTask(
    placement: String,
    errorCallback: TRErrorCallback,
    contentCallback: TRContentCallback?,
    params: HashMap<String, Any>?,
    surveyId: String
) {
    TapSdkCore.run {
        if (!canShowContent(placement, errorCallback, "showSurveyForPlacement")) {
            return
        }

        webBridge?.let { bridge ->
            bridge.contentCallback = contentCallback
            bridge.placementErrorCallback = errorCallback
            currentPlacement = PlacementRegistry.getPlacement(placement)
            // Null params become an empty string; otherwise the map is serialized as a JSON object
            // string, e.g. a to 1 gives {"a":1}.
            val paramsJson = params?.let { JSONObject(it).toString() } ?: ""
            // Each argument is escaped so that a quote or backslash cannot end the literal early,
            // e.g. it's becomes it\'s.
            bridge.evaluateJs(
                "showSurveyForPlacement('${placement.escapeJs()}', '${surveyId.escapeJs()}', '${paramsJson.escapeJs()}')"
            )
        }
    }
}

// Escapes a value for use inside a single-quoted JavaScript string literal
private fun String.escapeJs(): String = replace("\\", "\\\\").replace("'", "\\'")
