package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class PrivacyFsmDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // Looks up the store registered as "privacy_fsm.pb". The cast checks only the raw DataStore
        // type, not its element type.
        return moduleInstance.privacyFsmDataStore(registry.resolveService(ServiceKey("privacy_fsm.pb", DataStore::class)) as DataStore<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
