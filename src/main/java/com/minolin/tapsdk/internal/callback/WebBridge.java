package com.minolin.tapsdk.internal.callback;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.minolin.tapsdk.internal.TapSdkCore;
import com.minolin.tapsdk.internal.webview.OfferNavigationHandler;
import com.minolin.tapsdk.internal.webview.Orchestrator;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * JavaScript interface that receives offer navigation requests and survey wall messages from the page.
 */
public final class WebBridge {

    public final OfferNavigationHandler navigator;

    public WebBridge(@NonNull OfferNavigationHandler navigator) {
        this.navigator = navigator;
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, not the main thread.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onHandleOfferNavigation(String payload) {
        final Json json = JsonKt.Json(Json.Default, JsonBuilderConfig.INSTANCE);
        if (payload != null) {
            final TROfferNavigationPayload offer = json.decodeFromString(
                    BuiltinSerializersKt.getNullable(TROfferNavigationPayload.Companion.serializer()),
                    payload
            );
            // The payload is null when the page sends null; a field index the serializer does
            // not know throws UnknownFieldException.
            if (offer != null) {
                final String offerUrl = offer.offerUrl;
                // Navigation happens only when offer_url is present.
                if (offerUrl != null) this.navigator.invoke(offerUrl);
            }
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onSurveyWallMessage(String message) {
        if (message != null) {
            // The reply goes through TapSdkCore.webBridge, not this instance. If that is null, the
            // message is dropped.
            final var webBridge = TapSdkCore.webBridge;
            if (webBridge != null) {
                // Escape the message so it stays inside the single-quoted JavaScript string
                final String escaped = message.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                webBridge.evaluateJs("sdkMessageReceived('" + escaped + "')");
            }
        }
    }
}
