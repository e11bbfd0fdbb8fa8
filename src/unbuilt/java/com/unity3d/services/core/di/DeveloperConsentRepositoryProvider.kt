/*
 * Zero-argument factory that wires an AndroidDeveloperConsentRepository to the
 * DeveloperConsentDataSource held by the registry, looking that source up only when invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidDeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [DeveloperConsentRepository].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class DeveloperConsentRepositoryProvider(private val registry: ServicesRegistry) : Lambda<DeveloperConsentRepository>(0), Function0<DeveloperConsentRepository> {

    override operator fun invoke(): DeveloperConsentRepository {
        // Each invoke makes a new repository, and the cast throws ClassCastException if the
        // registry returns something other than a DeveloperConsentDataSource.
        return AndroidDeveloperConsentRepository(
            registry.resolveService(ServiceKey("", DeveloperConsentDataSource::class)) as DeveloperConsentDataSource
        )
    }
}
