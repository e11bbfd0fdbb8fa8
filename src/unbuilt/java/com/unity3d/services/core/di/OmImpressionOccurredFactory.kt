/*
 * Creates a new AndroidOmImpressionOccurred per call, typed as OmImpressionOccurred and given the
 * OpenMeasurementRepository and SendDiagnosticEvent resolved from the registry under empty names.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import com.unity3d.ads.core.domain.om.OmImpressionOccurred

internal class OmImpressionOccurredFactory(
    private val registry: ServicesRegistry
) : Function0<OmImpressionOccurred> {
    override fun invoke() : OmImpressionOccurred {
        // A mismatched registration makes the cast throw ClassCastException.
        return AndroidOmImpressionOccurred(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
