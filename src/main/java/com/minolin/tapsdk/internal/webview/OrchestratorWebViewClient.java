/*
 * WebView client for the orchestrator's own WebView. Load errors become LOG events sent back
 * through the orchestrator. A lost render process is reported and ends with the orchestrator's
 * webView destroyed and cleared. Its state lives on the shared Orchestrator: sdkStatusHolder is
 * read for messages, and the webView field is written on teardown.
 */
package com.minolin.tapsdk.internal.webview;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minolin.tapsdk.internal.SdkEventDetail;
import com.minolin.tapsdk.internal.state.LogLevel;
import com.minolin.tapsdk.internal.utils.ErrorReporter;

public final class OrchestratorWebViewClient extends WebViewClient {
    public final Orchestrator orchestrator;

    public OrchestratorWebViewClient(Orchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }

    /**
     * With both error and request missing, the message reads onReceivedError: Unknown error url:
     * null sdk->[<status>]. It is sent as a LOG event tagged TROrchestrator, with the final flag
     * false.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        CharSequence description;
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (webResourceError != null) {
            description = webResourceError.getDescription();
        } else {
            description = null;
        }
        CharSequence errorDescription = description == null ? "Unknown error" : description;
        StringBuilder sb = new StringBuilder("onReceivedError: ");
        sb.append(errorDescription);
        sb.append(" url: ");
        sb.append(webResourceRequest != null ? webResourceRequest.getUrl() : null);
        sb.append(" sdk->[");
        sb.append(this.orchestrator.getSdkStatusHolder().getState());
        sb.append(']');
        this.orchestrator.sendSdkEvent(new SdkEventDetail(sb.toString(), "TROrchestrator"), LogLevel.LOG, false);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        Boolean didCrash;
        if (renderProcessGoneDetail != null) {
            didCrash = Boolean.valueOf(renderProcessGoneDetail.didCrash());
        } else {
            didCrash = null;
        }
        // The report is only sent while the orchestrator still holds a webView. didCrash is null
        // when no detail is given, and then appears as "null" in the message.
        if (this.orchestrator.webView != null) {
            ErrorReporter.logEvent("TROrchestrator.configureWebViewClient", "orca webview received onRenderProcessGone from system to reclaim resources. didCrash: " + didCrash + ".", null, null, null, null, 120);
        }
        Orchestrator orchestrator = this.orchestrator;
        // Teardown acts on orchestrator.webView, not on the view passed in. Swapping in a plain
        // client first keeps further callbacks away, and clearing the field stops the destroyed
        // view from being reused.
        WebView orchestratorWebView = orchestrator.webView;
        if (orchestratorWebView != null) {
            orchestratorWebView.setWebViewClient(new WebViewClient());
            orchestratorWebView.destroy();
            orchestrator.webView = null;
        }
        // Returning true marks the loss as handled, so the system does not kill the app process.
        return true;
    }
}
