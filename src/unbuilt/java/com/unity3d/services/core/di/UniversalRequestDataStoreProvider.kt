/*
 * Produces a UniversalRequestStore DataStore on each invocation. A Context and the dispatcher
 * keyed "io_dispatcher" are resolved from the registry and passed, in that order, to the module's
 * universalRequestDataStore factory.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass

import kotlinx.coroutines.CoroutineDispatcher

internal class UniversalRequestDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore> {
    override fun invoke(): DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore> {
        // The casts to Context and CoroutineDispatcher are checked at runtime and throw
        // ClassCastException on a mismatch.
        return moduleInstance.universalRequestDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher)
    }
}
