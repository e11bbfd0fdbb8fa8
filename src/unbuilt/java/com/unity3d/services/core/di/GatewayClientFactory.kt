/*
 * Assembles a CommonGatewayClient from four services looked up in the registry and returns it
 * typed only as the GatewayClient interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.network.core.HttpClient

internal class GatewayClientFactory(
    private val registry: ServicesRegistry
) : Function0<GatewayClient> {
    /**
     * A new client is built on every invoke, and the arguments are positional, so their order must
     * match the CommonGatewayClient constructor's parameter list.
     */
    override fun invoke(): GatewayClient = CommonGatewayClient(
        registry.resolveService(ServiceKey("", HttpClient::class)),
        registry.resolveService(ServiceKey("", HandleGatewayUniversalResponse::class)),
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
        registry.resolveService(ServiceKey("", SessionRepository::class)),
    )
}
