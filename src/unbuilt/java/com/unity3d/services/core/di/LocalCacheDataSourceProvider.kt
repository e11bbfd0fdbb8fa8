/*
 * Builds the local cache data source from two registered use cases: CreateFile and
 * GetFileExtensionFromUrl.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl

internal class LocalCacheDataSourceProvider(private val registry: ServicesRegistry) : () -> CacheDataSource {
    /**
     * The dependencies form a chain, because GetFileExtensionFromUrl in turn resolves
     * RemoveUrlQuery. All three must be registered before this call succeeds.
     */
    override fun invoke(): CacheDataSource =
        AndroidLocalCacheDataSource(
            createFile = registry.resolveService(ServiceKey("", CreateFile::class)),
            getFileExtensionFromUrl = registry.resolveService(ServiceKey("", GetFileExtensionFromUrl::class))
        )
}
