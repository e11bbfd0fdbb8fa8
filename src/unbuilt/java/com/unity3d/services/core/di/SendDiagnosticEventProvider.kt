/*
 * Builds the diagnostic event sender from the diagnostic event repository and the diagnostic event
 * request builder, both resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class SendDiagnosticEventProvider(private val registry: ServicesRegistry) : Function0<SendDiagnosticEvent> {

    /**
     * SendWebViewClientErrorDiagnosticsProvider and SessionRepositoryProvider both ask the
     * registry for a SendDiagnosticEvent, which is the type this class builds.
     */
    override fun invoke(): SendDiagnosticEvent =
        AndroidSendDiagnosticEvent(
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
            registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest
        )
}
