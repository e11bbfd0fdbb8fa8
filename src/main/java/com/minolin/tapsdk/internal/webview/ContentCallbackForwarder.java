/*
 * Relays content-shown and content-dismissed notifications to whatever TRContentCallback the
 * orchestrator holds at the moment of each call. When it holds none, the notifications are
 * dropped.
 */
package com.minolin.tapsdk.internal.webview;

import com.minolin.tapsdk.callback.TRContentCallback;

public final class ContentCallbackForwarder implements TRContentCallback {
    public final Orchestrator orchestrator;

    public ContentCallbackForwarder(Orchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }

    @Override
    public void onMinoLinContentDismissed(String str) {
        // The callback is read anew on every event, so replacing or clearing it on the
        // orchestrator takes effect at once.
        TRContentCallback contentCallback = this.orchestrator.contentCallback;
        if (contentCallback != null) {
            contentCallback.onMinoLinContentDismissed(str);
        }
    }

    @Override
    public void onMinoLinContentShown(String str) {
        TRContentCallback contentCallback = this.orchestrator.contentCallback;
        if (contentCallback != null) {
            contentCallback.onMinoLinContentShown(str);
        }
    }
}
