package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import com.unity3d.services.store.StoreMonitor
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a [TransactionEventManager].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class TransactionEventManagerProvider(private val registry: ServicesRegistry) : Lambda<TransactionEventManager>(0), Function0<TransactionEventManager> {

    override operator fun invoke(): TransactionEventManager {
        // Arguments are positional and must follow the TransactionEventManager constructor order.
        // Two keys carry names: the CoroutineScope comes from "transaction_scope" and the
        // ByteStringDataSource from "iap_transaction.pb". Changing either string resolves a
        // different binding. Each cast throws ClassCastException if the registry returns another
        // type.
        return TransactionEventManager(
            registry.resolveService(ServiceKey("transaction_scope", CoroutineScope::class)) as CoroutineScope,
            registry.resolveService(ServiceKey("", StoreMonitor::class)) as StoreMonitor,
            registry.resolveService(ServiceKey("", GetTransactionData::class)) as GetTransactionData,
            registry.resolveService(ServiceKey("", GetTransactionRequest::class)) as GetTransactionRequest,
            registry.resolveService(ServiceKey("", TransactionEventRepository::class)) as TransactionEventRepository,
            registry.resolveService(ServiceKey("iap_transaction.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
