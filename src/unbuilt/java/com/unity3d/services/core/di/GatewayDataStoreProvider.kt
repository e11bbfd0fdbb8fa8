package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.e_2

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.j0_2

internal class GatewayDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<e_2<ByteStringStoreOuterClass.ByteStringStore>> {
    /**
     * Delegates to module.gatewayDataStore and passes the entry registered as "io_dispatcher", not
     * "default_dispatcher".
     */
    override fun invoke() : e_2<ByteStringStoreOuterClass.ByteStringStore> {
        return module.gatewayDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)) as j0_2
        )
    }
}
