/*
 * Builds the mediation data source with the PUBLIC JsonStorage as its only dependency.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.services.core.misc.JsonStorage

internal class MediationDataSourceProvider(private val registry: ServicesRegistry) : () -> MediationDataSource {
    /**
     * This is the same PUBLIC key the developer consent source resolves, so both are given
     * whatever the registry holds under it.
     */
    override fun invoke(): MediationDataSource =
        AndroidMediationDataSource(
            jsonStorage = registry.resolveService(ServiceKey("PUBLIC", JsonStorage::class))
        )
}
