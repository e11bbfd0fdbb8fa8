/*
 * Shows content for a placement. Only when TapSdkCore's check passes are the callbacks, the
 * activity and the placement stored on the bridge and the core, after which
 * showContentForPlacement runs in the page.
 */
package com.minolin.tapsdk.internal

import android.app.Activity
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.storage.PlacementRegistry
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class ShowContentCoroutine(
    private val activity: Activity?,
    private val contentCallback: TRContentCallback?,
    private val errorCallback: TRErrorCallback,
    private val placementId: String,
    private val attributes: HashMap<String, Any>?
) {
    fun run() {
        if (TapSdkCore.canShowContent(placementId, errorCallback, "showContentForPlacement")) {
            TapSdkCore.webBridge?.apply {
                this.contentCallback = this@ShowContentCoroutine.contentCallback
                this.placementErrorCallback = this@ShowContentCoroutine.errorCallback
                // Held weakly so the activity can still be garbage collected once it finishes; a
                // null activity clears the stored reference.
                TapSdkCore.currentActivityRef = activity?.let { WeakReference(it) }
                TapSdkCore.currentPlacement = PlacementRegistry.getPlacement(placementId)
                // Attributes are first serialized to JSON text and then quoted again as a JS
                // string, and null attributes become an empty string. For example, a map with a=1
                // arrives in the page as the string {"a":1}.
                evaluateJs(
                    "showContentForPlacement(${JSONObject.quote(placementId)}, " +
                        "${JSONObject.quote(attributes?.let { JSONObject(it as Map<*, *>).toString() } ?: "")})"
                )
            }
        }
    }
}
