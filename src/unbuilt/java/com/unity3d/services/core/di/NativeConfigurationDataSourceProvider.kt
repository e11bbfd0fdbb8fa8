/*
 * Adapts the DataStore registered under "native_configuration.pb" into a ByteStringDataSource
 * through the module's one-argument nativeConfigurationDataStore overload on each invocation.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class NativeConfigurationDataSourceProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // The DataStore cast is checked only against the raw class at runtime, so a store of
        // another element type would pass it.
        return moduleInstance.nativeConfigurationDataStore(registry.resolveService(ServiceKey("native_configuration.pb", DataStore::class)) as DataStore<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
