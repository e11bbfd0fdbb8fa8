package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.e_2

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.j0_2

internal class IapTransactionDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> e_2<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): e_2<ByteStringStoreOuterClass.ByteStringStore> {
        // Every invoke resolves both dependencies and calls the module again, so this provider
        // itself keeps no instance.
        return moduleInstance.iapTransactionDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)) as j0_2)
    }
}
