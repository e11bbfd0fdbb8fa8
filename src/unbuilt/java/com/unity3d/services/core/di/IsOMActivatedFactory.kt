/*
 * Returns a new CommonIsOMActivated on each call, exposed as IsOMActivated and backed by the
 * OpenMeasurementRepository the registry resolves under an empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import com.unity3d.ads.core.domain.om.IsOMActivated

internal class IsOMActivatedFactory(
    private val registry: ServicesRegistry
) : Function0<IsOMActivated> {
    override fun invoke() : IsOMActivated {
        return CommonIsOMActivated(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
