/*
 * Wraps the universal_request.pb DataStore in a UniversalRequestDataSource.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource

internal class UniversalRequestDataSourceProvider(private val registry: ServicesRegistry) : () -> UniversalRequestDataSource {
    /**
     * The DataStore key names only the raw DataStore class, not its element type.
     */
    override fun invoke(): UniversalRequestDataSource =
        UniversalRequestDataSource(
            registry.resolveService(ServiceKey("universal_request.pb", DataStore::class))
        )
}
