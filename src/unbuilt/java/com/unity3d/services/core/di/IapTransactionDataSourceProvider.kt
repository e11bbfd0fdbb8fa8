/*
 * Builds a ByteStringDataSource from the DataStore registered as "iap_transaction.pb" by passing
 * it to the module's one-argument iapTransactionDataStore overload.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class IapTransactionDataSourceProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // The generic cast checks only the raw DataStore class at runtime, so the element type is
        // assumed.
        return moduleInstance.iapTransactionDataStore(registry.resolveService(ServiceKey("iap_transaction.pb", DataStore::class)) as DataStore<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
