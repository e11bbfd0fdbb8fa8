package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.e_2

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.j0_2

internal class NativeConfigurationStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> e_2<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): e_2<ByteStringStoreOuterClass.ByteStringStore> {
        // Context is keyed by the empty name and the other dependency by "io_dispatcher". Both
        // must resolve before this provider runs.
        return moduleInstance.nativeConfigurationDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)) as j0_2)
    }
}
