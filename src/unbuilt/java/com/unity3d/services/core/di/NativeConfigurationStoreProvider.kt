/*
 * Builds a ByteStringStore DataStore on each invocation. It resolves a Context and the
 * "io_dispatcher" CoroutineDispatcher from the registry and passes them to the module's
 * two-argument nativeConfigurationDataStore overload.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.CoroutineDispatcher

internal class NativeConfigurationStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // Resolution runs Context first, then the dispatcher, and either as-cast throws if the
        // registry returns another type.
        return moduleInstance.nativeConfigurationDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher)
    }
}
