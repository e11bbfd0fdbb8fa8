/*
 * Assembles the refresh use case from four registry services: the dispatcher keyed
 * "default_dispatcher", the refresh request builder, the request policy keyed "ad_req" and the
 * gateway client.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

internal class RefreshProvider(private val registry: ServicesRegistry) : Function0<Refresh> {

    /**
     * Each ServiceKey pairs a name with a class, so the policy must be registered under "ad_req";
     * a GetRequestPolicy registered under another name will not be picked up here.
     */
    override fun invoke(): Refresh =
        AndroidRefresh(
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", GetAdDataRefreshRequest::class)) as GetAdDataRefreshRequest,
            registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient
        )
}
