/*
 * Produces the CommonGetOmData implementation of GetOmData, wired to the OpenMeasurementRepository
 * resolved under an empty name, so callers see only the interface type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonGetOmData
import com.unity3d.ads.core.domain.om.GetOmData

internal class GetOmDataFactory(
    private val registry: ServicesRegistry
) : Function0<GetOmData> {
    override fun invoke() : GetOmData {
        return CommonGetOmData(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
