/*
 * WebView client for TRDialogActivity's content view. It reports page finishes and errors to the
 * orchestrator as a handleSurveyWallRedirect call, and also keeps that call in the activity's
 * redirectScript. Legal-page links are sent to TRSimpleWebView. On render-process loss it destroys
 * the orchestrator's contentWebView and dismisses the dialog activity. The orchestrator is always
 * reached through TapSdkCore.webBridge and is skipped when that is null.
 */
package com.minolin.tapsdk.internal.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.utils.ErrorReporter;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class TRDialogWebViewClient extends WebViewClient {
    public final TRDialogActivity activity;

    public TRDialogWebViewClient(TRDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Quotes the URL and error description with JSONObject.quote and wraps the error code in
     * single quotes. Missing values become the text null, so a page finish gives
     * handleSurveyWallRedirect("<url>", "null", 'null').
     */
    public final void notifyRedirectError(WebView webView, WebResourceError webResourceError) {
        Integer errorCode;
        String url;
        if (webResourceError != null) {
            errorCode = Integer.valueOf(webResourceError.getErrorCode());
        } else {
            errorCode = null;
        }
        CharSequence description = webResourceError != null ? webResourceError.getDescription() : null;
        if (webView != null) {
            url = webView.getUrl();
        } else {
            url = null;
        }
        // The call is stored on the activity before evaluation. redirectScript therefore holds the
        // latest call even when webBridge is null and nothing is evaluated.
        this.activity.redirectScript = "handleSurveyWallRedirect(" + JSONObject.quote(String.valueOf(url)) + ", " + JSONObject.quote(String.valueOf(description)) + ", '" + errorCode + "')";
        Orchestrator orchestrator = TapSdkCore.webBridge;
        if (orchestrator != null) {
            orchestrator.evaluateJs(this.activity.redirectScript);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A finished load is reported with no error, so description and code are null.
        notifyRedirectError(webView, null);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        notifyRedirectError(webView, webResourceError);
    }

    /**
     * Returning true marks the lost renderer as handled. Returning false would let the system kill
     * the app process.
     */
    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                ((ViewGroup) parent).removeView(webView);
            }
        } catch (Throwable th) {
            // The view may have no parent any more
        }
        // Replacing the client before destroy stops further callbacks from reaching this class.
        // contentWebView is then set to null so the destroyed view is not used again. webBridge is
        // reread at each step.
        Orchestrator orchestrator = TapSdkCore.webBridge;
        WebView contentWebView = orchestrator != null ? orchestrator.contentWebView : null;
        if (contentWebView != null) {
            contentWebView.setWebViewClient(new WebViewClient());
        }
        Orchestrator orchestrator2 = TapSdkCore.webBridge;
        if (orchestrator2 != null) {
            WebView contentWebView2 = orchestrator2.contentWebView;
            if (contentWebView2 != null) {
                contentWebView2.destroy();
            }
        }
        Orchestrator orchestrator3 = TapSdkCore.webBridge;
        if (orchestrator3 != null) {
            orchestrator3.contentWebView = null;
        }
        // Logged before the activity is dismissed. The fixed mask 120 drops every optional
        // argument of logEvent.
        ErrorReporter.logEvent("TRDialogActivity.initWebView", "content webview received onRenderProcessGone from system to reclaim resources.", null, null, null, null, 120);
        this.activity.dismissAndFinish();
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Links that start with the legal-pages prefix open in a new
        // TRSimpleWebView activity with an added launch flag. Returning true consumes them.
        String uri = webResourceRequest.getUrl().toString();
        if (uri.startsWith("https://www.sdkvendor.example/legal/")) {
            Uri url = webResourceRequest.getUrl();
            Intent intent = new Intent(this.activity, TRSimpleWebView.class);
            intent.setData(url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
            return true;
        }
        // Other URLs that URLUtil accepts are loaded into this view explicitly. Every non-legal
        // path returns false.
        if (URLUtil.isValidUrl(uri)) {
            webView.loadUrl(uri);
            return false;
        }
        return false;
    }
}
