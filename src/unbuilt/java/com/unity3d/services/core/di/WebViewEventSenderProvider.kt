/*
 * Singleton provider that returns the webViewEventSender held in SharedInstances and uses neither
 * a module nor a registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.core.webview.bridge.SharedInstances

internal object WebViewEventSenderProvider : () -> IEventSender {
    override fun invoke(): IEventSender {
        return SharedInstances.webViewEventSender
    }
}
