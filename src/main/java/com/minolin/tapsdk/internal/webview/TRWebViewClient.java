/*
 * Client for the content WebView in TRWebViewActivity. Page finishes and load errors are reported
 * to the orchestrator's page as a handleSurveyWallRedirect JavaScript call. Navigations are first
 * offered to SecureUrlLoader. A lost render process tears down the orchestrator's surveyWebView and
 * closes the activity. All orchestrator access goes through the static TapSdkCore.webBridge and is
 * skipped when that is null.
 */
package com.minolin.tapsdk.internal.webview;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.utils.ErrorReporter;

import org.json.JSONObject;

public final class TRWebViewClient extends WebViewClient {
    public final TRWebViewActivity activity;

    public TRWebViewClient(TRWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a JavaScript call from the view's URL, the error description and the error code. The
     * first two are quoted with JSONObject.quote as JavaScript string literals, and the code is
     * wrapped in single quotes.
     */
    public static void notifyRedirectError(WebView webView, WebResourceError webResourceError) {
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
        // Missing parts become the text null, so a page finish yields
        // handleSurveyWallRedirect("<url>", "null", 'null'). An error code of -2 appears as '-2'.
        String script = "handleSurveyWallRedirect(" + JSONObject.quote(String.valueOf(url)) + ", " + JSONObject.quote(String.valueOf(description)) + ", '" + errorCode + "')";
        Orchestrator orchestrator = TapSdkCore.webBridge;
        if (orchestrator != null) {
            orchestrator.evaluateJs(script);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A finished load is reported with no error, so both description and code are null.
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
        // The client is swapped for a plain WebViewClient before destroy, so later callbacks no
        // longer reach this class. webBridge is reread at each step, and surveyWebView is cleared
        // so the destroyed view is not reused.
        Orchestrator orchestrator = TapSdkCore.webBridge;
        WebView surveyWebView = orchestrator != null ? orchestrator.surveyWebView : null;
        if (surveyWebView != null) {
            surveyWebView.setWebViewClient(new WebViewClient());
        }
        Orchestrator orchestrator2 = TapSdkCore.webBridge;
        if (orchestrator2 != null) {
            WebView surveyWebView2 = orchestrator2.surveyWebView;
            if (surveyWebView2 != null) {
                surveyWebView2.destroy();
            }
        }
        Orchestrator orchestrator3 = TapSdkCore.webBridge;
        if (orchestrator3 != null) {
            orchestrator3.surveyWebView = null;
        }
        ErrorReporter.logEvent("TRWebViewActivity.initWebView", "content webview received onRenderProcessGone from system to reclaim resources.", null, null, null, null, 120);
        // Finishes the hosting activity after logging, because its content view has been removed.
        this.activity.finish();
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // URLs that SecureUrlLoader handles (non-null result) are consumed. A view with no current
        // URL loads the navigation itself. Otherwise, returning false lets the WebView navigate
        // normally.
        String uri = webResourceRequest.getUrl().toString();
        if (SecureUrlLoader.INSTANCE.loadUrlWithToken(webView, uri) != null) {
            return true;
        }
        if (webView.getUrl() == null) {
            webView.loadUrl(uri);
            return true;
        }
        return false;
    }
}
