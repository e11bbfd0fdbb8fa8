/*
 * Wraps the registry's SendDiagnosticEvent in the Android use case that reports web view client
 * errors.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

internal class SendWebViewClientErrorDiagnosticsProvider(private val registry: ServicesRegistry) : Function0<SendWebViewClientErrorDiagnostics> {

    /**
     * It keeps no state of its own; every call resolves the sender again and returns a new
     * wrapper.
     */
    override fun invoke(): SendWebViewClientErrorDiagnostics =
        AndroidSendWebViewClientErrorDiagnostics(
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
}
