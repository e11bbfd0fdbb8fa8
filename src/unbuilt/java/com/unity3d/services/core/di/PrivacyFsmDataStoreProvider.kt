package com.unity3d.services.core.di

import androidx.datastore.core.e_2

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class PrivacyFsmDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // Looks up the store registered as "privacy_fsm.pb". The cast checks only the raw e_2
        // type, not its element type.
        return moduleInstance.privacyFsmDataStore(registry.resolveService(ServiceKey("privacy_fsm.pb", e_2::class)) as e_2<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
