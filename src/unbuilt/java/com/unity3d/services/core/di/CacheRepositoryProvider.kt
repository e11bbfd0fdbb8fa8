package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.data.repository.AndroidCacheRepository
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetCacheDirectory
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Creates a [CacheRepository].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class CacheRepositoryProvider(private val registry: ServicesRegistry) : Lambda<CacheRepository>(0), Function0<CacheRepository> {

    override operator fun invoke(): CacheRepository {
        // Positional arguments follow the AndroidCacheRepository constructor. The
        // CoroutineDispatcher is the one named "io_dispatcher" and the CacheDataSource the one
        // named "remote". Other names would resolve different bindings, and a type mismatch fails
        // the cast.
        return AndroidCacheRepository(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", GetCacheDirectory::class)) as GetCacheDirectory,
            registry.resolveService(ServiceKey("", CreateFile::class)) as CreateFile,
            registry.resolveService(ServiceKey("remote", CacheDataSource::class)) as CacheDataSource,
            registry.resolveService(ServiceKey("", Context::class)) as Context
        )
    }
}
