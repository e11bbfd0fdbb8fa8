/*
 * Builds the gateway ByteStringStore DataStore on request by pulling a Context and a dispatcher
 * from the registry and passing them to the module's factory method.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Nothing is cached here, so each invoke resolves from the registry again and calls
 * module.gatewayDataStore again.
 */
internal class GatewayDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<ByteStringStoreOuterClass.ByteStringStore>> {
    /**
     * Delegates to module.gatewayDataStore and passes the entry registered as "io_dispatcher", not
     * "default_dispatcher".
     */
    override fun invoke() : DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // The Context is looked up under an empty qualifier. Either cast throws ClassCastException
        // if the registry holds a different type under that key.
        return module.gatewayDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
