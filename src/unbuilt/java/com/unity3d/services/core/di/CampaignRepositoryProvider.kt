/*
 * Zero-argument factory that builds an AndroidCampaignRepository, pulling its one dependency, a
 * GetSharedDataTimestamps, from the registry when invoked rather than when the provider is
 * constructed.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidCampaignRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [CampaignRepository].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class CampaignRepositoryProvider(private val registry: ServicesRegistry) : Lambda<CampaignRepository>(0), Function0<CampaignRepository> {

    override operator fun invoke(): CampaignRepository {
        // The resolved service is cast to GetSharedDataTimestamps, so a binding of another type
        // throws ClassCastException here.
        return AndroidCampaignRepository(
            registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)) as GetSharedDataTimestamps
        )
    }
}
