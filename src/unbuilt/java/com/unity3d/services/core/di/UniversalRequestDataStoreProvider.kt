package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.e_2

import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass

import kotlinx.coroutines.j0_2

internal class UniversalRequestDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> e_2<UniversalRequestStoreOuterClass.UniversalRequestStore> {
    override fun invoke(): e_2<UniversalRequestStoreOuterClass.UniversalRequestStore> {
        // Holds a UniversalRequestStore, not a ByteStringStore. It cannot stand in for the
        // byte-string store providers, even though it takes the same arguments.
        return moduleInstance.universalRequestDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)) as j0_2)
    }
}
