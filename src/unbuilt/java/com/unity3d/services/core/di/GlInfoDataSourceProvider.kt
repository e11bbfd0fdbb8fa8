/*
 * Wraps the DataStore registered under the name "glinfo.pb" into a ByteStringDataSource by calling
 * the module's one-argument glInfoDataStore overload on each invocation.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class GlInfoDataSourceProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // At runtime the cast verifies only the raw DataStore class, not its element type.
        return moduleInstance.glInfoDataStore(registry.resolveService(ServiceKey("glinfo.pb", DataStore::class)) as DataStore<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
