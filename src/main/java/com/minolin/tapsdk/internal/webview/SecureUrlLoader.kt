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
     * Loads URL with security token appended if its path contains one of the configured tags.
     * @param view WebView to load URL into
     * @param url URL to load
     * @return true if the URL with the token was loaded, null otherwise
     */
    fun loadUrlWithToken(view: WebView, url: String?): Boolean? {
        try {
            val urlString = url.toString()
            // The token goes only to the host of the page shown (any host for a view's first page,
            // which the SDK's page opened), and only where the URL's path has an allowed tag.
            val uri = Uri.parse(urlString)
            val pageHost = view.url?.let { Uri.parse(it).host }
            if (pageHost != null && pageHost != uri.host) return null
            val tagCheck = TapSdkCore.securityUrlPaths?.any { tag ->
                uri.path.orEmpty().contains(tag)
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
        val reqObj = TapSdkCore.securityHashes[tag] as? SecurityHash ?: return null
        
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
                // Replace the parameter's own value, leaving the rest of the URL as it is
                val uri = Uri.parse(result)
                val query = uri.encodedQuery.orEmpty().split("&").joinToString("&") { param ->
                    if (Uri.decode(param.substringBefore("=")) == key) "$key=${Uri.encode(value)}" else param
                }
                result = uri.buildUpon().encodedQuery(query).build().toString()
            }
        }
        
        return if (result != urlString) result else null
    }
}
