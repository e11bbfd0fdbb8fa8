/*
 * Creates an AndroidOmStartSession from the registry's OpenMeasurementRepository and
 * SendDiagnosticEvent, both resolved under an empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmInteraction
import com.unity3d.ads.core.domain.om.AndroidOmStartSession

/**
 * The declared result type is AndroidOmInteraction rather than a start-session interface, so
 * callers receive the AndroidOmStartSession through that type.
 */
internal class OmStartSessionFactory(
    private val registry: ServicesRegistry
) : Function0<AndroidOmInteraction> {
    override fun invoke() : AndroidOmInteraction {
        return AndroidOmStartSession(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
