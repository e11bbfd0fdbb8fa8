/*
 * Creates the ad viewer request executor, wiring it to the dispatcher keyed "io_dispatcher" and
 * the HTTP client held in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

internal class ExecuteAdViewerRequestProvider(private val registry: ServicesRegistry) : Function0<ExecuteAdViewerRequest> {

    /**
     * The constructor takes the dispatcher first and the HTTP client second, so the two lookups
     * must stay in this order.
     */
    override fun invoke(): ExecuteAdViewerRequest =
        AndroidExecuteAdViewerRequest(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient
        )
}
