package com.minolin.tapsdk.internal.webview;

import android.webkit.WebViewClient;

/**
 * Keeps the legal pages' navigation inside TRSimpleWebView.
 */
public final class TRSimpleWebViewClient extends WebViewClient {
}
