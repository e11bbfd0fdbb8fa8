/*
 * Creates the Android OmFinishSession implementation, handing it the OpenMeasurementRepository and
 * SendDiagnosticEvent from the registry, both resolved under an empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import com.unity3d.ads.core.domain.om.OmFinishSession

internal class OmFinishSessionFactory(
    private val registry: ServicesRegistry
) : Function0<OmFinishSession> {
    override fun invoke() : OmFinishSession {
        // Each call builds a separate instance.
        return AndroidOmFinishSession(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
