package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.c_2
import androidx.datastore.core.e_2

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.j0_2

internal class GlInfoDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> e_2<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): e_2<ByteStringStoreOuterClass.ByteStringStore> {
        // Unlike the other store providers, this one also resolves a "glinfo" c_2 instance. That
        // service must be registered before this store is first built.
        return moduleInstance.glInfoDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)) as j0_2, registry.resolveService(ServiceKey("glinfo", c_2::class)) as c_2<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
