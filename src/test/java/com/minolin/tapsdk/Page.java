package com.minolin.tapsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.callback.WebViewJsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The orchestrator page's part, which a WebView under Robolectric cannot play: a loaded page
 * passes the SDK's health check, the scripts the SDK sends are kept, and the page answers through
 * the SDK's "Android" interface.
 */
public final class Page {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
    /** Whether the page passes each of the SDK's next health checks; it passes once none is left. */
    public static final Queue<Boolean> checks = new ConcurrentLinkedQueue<>();

    private Page() {
    }

    /** The interface the SDK gave the orchestrator page. */
    public static WebViewJsInterface android() {
        WebView webView = TapSdkCore.webBridge.webView;
        ShadowWebView shadow = Shadow.extract(webView);
        return (WebViewJsInterface) shadow.getJavascriptInterface("Android");
    }

    /** Runs the main looper, where the SDK works, until nothing is left for it to do now. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts sent since the last call, once the SDK has settled. */
    public static List<String> takeScripts() {
        settle();
        synchronized (scripts) {
            List<String> taken = new ArrayList<>(scripts);
            scripts.clear();
            return taken;
        }
    }

    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            boolean check = script.equals("typeof window.appDidBecomeActive");
            if (!check) {
                scripts.add(script);
            }
            if (callback != null) {
                callback.onReceiveValue(check ? (Boolean.FALSE.equals(checks.poll()) ? "\"undefined\"" : "\"function\"") : "null");
            }
        }
    }
}
