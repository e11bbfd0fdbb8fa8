/*
 * Builds the mediation repository from the mediation data source found in the registry. Each
 * invoke creates a new repository, so whether one instance is shared depends on how the registry
 * stores this provider.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import com.unity3d.ads.core.data.repository.MediationRepository

internal class MediationRepositoryProvider(private val registry: ServicesRegistry) : Function0<MediationRepository> {

    override fun invoke(): MediationRepository =
        AndroidMediationRepository(
            registry.resolveService(ServiceKey("", MediationDataSource::class)) as MediationDataSource
        )
}
