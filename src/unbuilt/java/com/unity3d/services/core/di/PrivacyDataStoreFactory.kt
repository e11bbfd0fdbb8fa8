/*
 * Produces the privacy DataStore of ByteStringStore records by resolving an Android Context and a
 * coroutine dispatcher, then delegating creation to UnityAdsModule.privacyDataStore.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class PrivacyDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        val context: Context =
            registry.resolveService(ServiceKey("", Context::class))
        // Fetched under the io_dispatcher name rather than by type alone, so a dispatcher must be
        // registered with that exact name.
        val coroutineDispatcher: CoroutineDispatcher =
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
        return module.privacyDataStore(context, coroutineDispatcher)
    }
}
