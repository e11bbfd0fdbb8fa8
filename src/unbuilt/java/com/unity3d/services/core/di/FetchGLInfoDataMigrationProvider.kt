/*
 * Supplies the DataStore migration for the ByteStringStore that carries OpenGL info. It is built
 * around a GetOpenGLRendererInfo use case.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataMigration
import com.unity3d.ads.core.data.datasource.FetchGLInfoDataMigration
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

/**
 * Its result is an androidx DataMigration, so DataStore runs it when it reads the typed store.
 */
internal class FetchGLInfoDataMigrationProvider(private val registry: ServicesRegistry) : () -> DataMigration<ByteStringStoreOuterClass.ByteStringStore> {
    /**
     * The renderer info use case is resolved from the registry on each invocation.
     */
    override fun invoke(): DataMigration<ByteStringStoreOuterClass.ByteStringStore> =
        FetchGLInfoDataMigration(
            getOpenGLRendererInfo = registry.resolveService(ServiceKey("", GetOpenGLRendererInfo::class))
        )
}
