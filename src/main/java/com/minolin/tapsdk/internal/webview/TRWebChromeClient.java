/*
 * Chrome client for the orchestrator's WebView. It silences console output and hands new-window
 * requests to the orchestrator.
 */
package com.minolin.tapsdk.internal.webview;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class TRWebChromeClient extends WebChromeClient {
    public final Orchestrator orchestrator;

    public TRWebChromeClient(Orchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so WebView does not log it.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        // The window-creation Message is parked in pendingMessage, replacing any earlier unused
        // one. Returning true tells WebView that a new window will be supplied through that
        // Message.
        this.orchestrator.pendingMessage = message;
        return true;
    }
}
