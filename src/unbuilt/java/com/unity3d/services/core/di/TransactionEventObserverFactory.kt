/*
 * Assembles a new TransactionEventObserver from six registry services on each call. Three of the
 * lookups pair the class with a non-empty name in the ServiceKey: the CoroutineDispatcher under
 * "default_dispatcher", the GetRequestPolicy under "other_req" and the ByteStringDataSource under
 * "iap_transaction.pb".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlinx.coroutines.CoroutineDispatcher

internal class TransactionEventObserverFactory(
    private val registry: ServicesRegistry
) : Function0<TransactionEventObserver> {
    override fun invoke() : TransactionEventObserver {
        // Arguments must stay in the constructor's order, and any renamed registration needs the
        // matching name passed here.
        return TransactionEventObserver(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", TransactionEventRepository::class)) as TransactionEventRepository,
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("other_req", GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey("iap_transaction.pb", ByteStringDataSource::class)) as ByteStringDataSource
        )
    }
}
