/*
 * Builds the developer consent data source from a rules use case and JSON storage, both looked up
 * in the ServicesRegistry when the provider is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

internal class DeveloperConsentDataSourceProvider(private val registry: ServicesRegistry) : () -> DeveloperConsentDataSource {
    /**
     * Both keys must already be registered before this runs. The rules come from the
     * dev_consent_privacy_rules entry and the storage from the PUBLIC JsonStorage.
     */
    override fun invoke(): DeveloperConsentDataSource =
        AndroidDeveloperConsentDataSource(
            flattenerRulesUseCase = registry.resolveService(ServiceKey("dev_consent_privacy_rules", FlattenerRulesUseCase::class)),
            jsonStorage = registry.resolveService(ServiceKey("PUBLIC", JsonStorage::class))
        )
}
