package com.unity3d.services.core.di

import androidx.datastore.core.e_2

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class NativeConfigurationDataSourceProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // "native_configuration.pb" must equal the name the store was registered under, or the
        // lookup misses it.
        return moduleInstance.nativeConfigurationDataStore(registry.resolveService(ServiceKey("native_configuration.pb", e_2::class)) as e_2<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
