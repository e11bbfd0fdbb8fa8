/*
 * Assembles AndroidHandleGatewayInitializationResponse from four registry entries, a
 * TransactionEventManager, a TriggerInitializationCompletedRequest, a SessionRepository and a
 * CoroutineScope, and returns it as the HandleGatewayInitializationResponse interface. Each entry
 * is looked up by a ServiceKey, cast to its parameter type and passed by name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

import kotlinx.coroutines.CoroutineScope

class HandleGatewayInitializationResponseFactory(
    private val registry: ServicesRegistry
) : () -> HandleGatewayInitializationResponse {
    /**
     * Kotlin evaluates named arguments in the order written, so a lookup or cast that throws on an
     * earlier entry means the later ones are never resolved.
     */
    override operator fun invoke(): HandleGatewayInitializationResponse {
        // The scope comes from the named key "init_scope", not the unnamed key the other three
        // use, so it picks out a separately registered CoroutineScope.
        return AndroidHandleGatewayInitializationResponse(
            transactionEventManager = registry.resolveService(
                key = ServiceKey("", TransactionEventManager::class)
            ) as TransactionEventManager,
            triggerInitializationCompletedRequest = registry.resolveService(
                key = ServiceKey("", TriggerInitializationCompletedRequest::class)
            ) as TriggerInitializationCompletedRequest,
            sessionRepository = registry.resolveService(
                key = ServiceKey("", SessionRepository::class)
            ) as SessionRepository,
            scope = registry.resolveService(
                key = ServiceKey("init_scope", CoroutineScope::class)
            ) as CoroutineScope
        )
    }
}
