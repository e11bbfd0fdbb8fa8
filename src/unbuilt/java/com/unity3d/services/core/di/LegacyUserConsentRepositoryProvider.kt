/*
 * Zero-argument factory that builds an AndroidLegacyUserConsentRepository around the
 * LegacyUserConsentDataSource from the registry, resolved on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [LegacyUserConsentRepository].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class LegacyUserConsentRepositoryProvider(private val registry: ServicesRegistry) : Lambda<LegacyUserConsentRepository>(0), Function0<LegacyUserConsentRepository> {

    override operator fun invoke(): LegacyUserConsentRepository {
        // A fresh repository is made per call, and the cast throws ClassCastException if the
        // registry's binding for this key is another type.
        return AndroidLegacyUserConsentRepository(
            registry.resolveService(ServiceKey("", LegacyUserConsentDataSource::class)) as LegacyUserConsentDataSource
        )
    }
}
