/*
 * WebView client for the content view of a NonActivityDialog. Page finishes and errors become a
 * handleSurveyWallRedirect call, which is stored in the host's redirectScript and evaluated by the
 * orchestrator. Legal-page links open TRSimpleWebView from the host's activity. A lost render
 * process destroys the orchestrator's contentWebView and dismisses the dialog. The orchestrator is
 * reached only through TapSdkCore.webBridge and is skipped when that is null.
 */
package com.minolin.tapsdk.internal.webview;

import android.app.Activity;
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

public final class TRDialogNonActivityWebViewClient extends WebViewClient {
    /**
     * Dialog host that stores the latest redirect call in redirectScript. It also supplies, through
     * getActivity, the activity used to open legal pages, and that activity may be null.
     */
    public final NonActivityDialog host;

    public TRDialogNonActivityWebViewClient(NonActivityDialog nonActivityDialog) {
        this.host = nonActivityDialog;
    }

    /**
     * Builds the JavaScript call from the view URL, the error description and the error code. The
     * first two are quoted with JSONObject.quote and the code is single-quoted. Missing values
     * become the text null, so a page finish gives handleSurveyWallRedirect("<url>", "null",
     * 'null').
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
        // Stored on the host before evaluation, so redirectScript keeps the latest call even when
        // webBridge is null.
        this.host.redirectScript = "handleSurveyWallRedirect(" + JSONObject.quote(String.valueOf(url)) + ", " + JSONObject.quote(String.valueOf(description)) + ", '" + errorCode + "')";
        Orchestrator orchestrator = TapSdkCore.webBridge;
        if (orchestrator != null) {
            orchestrator.evaluateJs(this.host.redirectScript);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A finished load passes no error, so description and code both appear as null.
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
        // The content view gets a plain client before destroy so its callbacks stop reaching this
        // class. The field is then cleared so nothing reuses the destroyed view.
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
        // The report is sent before the dialog is dismissed. Mask 120 drops every optional
        // argument.
        ErrorReporter.logEvent("TRDialogNonActivity.initWebView", "content webview received onRenderProcessGone from system to reclaim resources.", null, null, null, null, 120);
        this.host.dismissDialog();
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        // Links that start with the legal-pages prefix are consumed by returning
        // true. This happens even when the host has no activity and nothing is opened.
        if (uri.startsWith("https://www.sdkvendor.example/legal/")) {
            Uri url = webResourceRequest.getUrl();
            Activity activity = this.host.getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, TRSimpleWebView.class);
                intent.setData(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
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
