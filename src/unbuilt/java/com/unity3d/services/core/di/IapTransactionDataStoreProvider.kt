/*
 * Creates a ByteStringStore DataStore on each invocation. It resolves a Context and the
 * CoroutineDispatcher keyed "io_dispatcher" from the registry, then calls the module's
 * two-argument iapTransactionDataStore overload.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.CoroutineDispatcher

internal class IapTransactionDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // The Context is resolved first, then the dispatcher. If the registry returns another type
        // for either one, its as-cast throws ClassCastException.
        return moduleInstance.iapTransactionDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher)
    }
}
