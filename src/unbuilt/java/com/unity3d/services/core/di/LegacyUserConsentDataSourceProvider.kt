/*
 * Builds the legacy user consent data source from the legacy_privacy_rules flattener rules and the
 * PRIVATE JsonStorage.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

/**
 * Mirrors the developer consent provider in shape but resolves different registry keys.
 */
internal class LegacyUserConsentDataSourceProvider(private val registry: ServicesRegistry) : () -> LegacyUserConsentDataSource {
    /**
     * Storage comes from the PRIVATE entry, whereas developer consent and mediation both use
     * PUBLIC. Swapping the key would read consent from the other store.
     */
    override fun invoke(): LegacyUserConsentDataSource =
        AndroidLegacyUserConsentDataSource(
            flattenerRulesUseCase = registry.resolveService(ServiceKey("legacy_privacy_rules", FlattenerRulesUseCase::class)),
            jsonStorage = registry.resolveService(ServiceKey("PRIVATE", JsonStorage::class))
        )
}
