/*
 * Hands a URL to another app with an ACTION_VIEW intent started from the WebView's context, and
 * reports any failure as an SDK error event instead of throwing.
 */
package com.minolin.tapsdk.internal.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.minolin.tapsdk.internal.SdkEventDetail
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.state.LogLevel

class OfferNavigationHandler(private val activity: TRWebViewActivity, private val webView: WebView) : (String) -> Unit {
  override fun invoke(url: String) {
    try {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
      webView.context.startActivity(intent)
    } catch (e: Exception) {
      val logMessage = SdkEventDetail(
        message = "[handleOfferNavigation] ${e.message}",
        className = "TRWebViewActivity"
      )
      // Skipped when no web bridge is set, so the failure is then not reported.
      TapSdkCore.webBridge?.sendSdkEvent(logMessage, LogLevel.ERROR, false)
    }
  }
}
