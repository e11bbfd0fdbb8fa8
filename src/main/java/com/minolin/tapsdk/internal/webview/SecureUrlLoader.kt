package com.minolin.tapsdk.internal.webview

import android.net.Uri
import android.net.UrlQuerySanitizer
import android.webkit.WebView
import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.SecurityHash
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.state.LogLevel

/**
 * Loads URLs with security token appended.
 */
internal object SecureUrlLoader {
    /**
     * Loads URL with security token appended if it contains one of the configured tags.
     * @param view WebView to load URL into
     * @param url URL to load
     * @return true if the URL with the token was loaded, null otherwise
     */
    fun loadUrlWithToken(view: WebView, url: String?): Boolean? {
        try {
            val urlString = url.toString()
            // Check if URL contains any allowed tags
            val tagCheck = TapSdkCore.tagList?.any { tag ->
                urlString.contains(tag)
            }
            if (tagCheck != true) return null
            
            // Append security params
            val newUrl = appendSecurityParams(urlString) ?: return null
            view.loadUrl(newUrl)
            return true
        } catch (e: Exception) {
            val event = SdkEventDetail("[didLoadUrlWithToken] ${e.message}", "TRWebViewActivity")
            TapSdkCore.webBridge?.sendSdkEvent(event, LogLevel.ERROR, false)
            return null
        }
    }
    
    /**
     * Appends security token and timestamp to URL parameters.
     * Returns null if nothing changed or no token is available.
     */
    fun appendSecurityParams(urlString: String): String? {
        val placement = TapSdkCore.currentPlacement ?: return null
        val tag = placement.tag ?: return null
        val reqObj = TapSdkCore.requestMap[tag] as? SecurityHash ?: return null
        
        var result = urlString
        val params = hashMapOf(
            "sec_token" to reqObj.secToken,
            "sec_timestamp" to reqObj.secTimestamp
        )
        
        for ((key, value) in params) {
            val sanitizer = UrlQuerySanitizer(result)
            val existingValue = sanitizer.getValue(key)
            
            if (existingValue == null) {
                // Add new parameter
                result = Uri.parse(result).buildUpon()
                    .appendQueryParameter(key, value)
                    .build()
                    .toString()
            } else if (existingValue != value) {
                // Replace existing value
                result = result.replace(existingValue, value)
            }
        }
        
        return if (result != urlString) result else null
    }
}
