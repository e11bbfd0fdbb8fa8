/*
 * Builds the remote cache data source around the HttpClient held in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.services.core.network.core.HttpClient

internal class RemoteCacheDataSourceProvider(private val registry: ServicesRegistry) : () -> CacheDataSource {
    /**
     * Resolves the HttpClient when invoked, so any failure to resolve it surfaces at this call.
     */
    override fun invoke(): CacheDataSource =
        AndroidRemoteCacheDataSource(
            client = registry.resolveService(ServiceKey("", HttpClient::class)),
        )
}
