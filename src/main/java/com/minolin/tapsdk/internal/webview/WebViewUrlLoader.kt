/*
 * Loads a possibly null URL string into the WebView once it is cleaned and validated; null or
 * invalid input leaves the page unchanged.
 */
package com.minolin.tapsdk.internal.webview

import android.webkit.URLUtil
import android.webkit.WebView

class WebViewUrlLoader(private val webView: WebView) : (String?) -> Unit {
  override fun invoke(url: String?) {
    url?.let {
      // Remove quote characters before validating the URL
      val validUrl = it.replace("\"", "")
      if (URLUtil.isValidUrl(validUrl)) {
        webView.loadUrl(validUrl)
      }
    }
  }
}
