/*
 * Builds a UniversalRequestEventSender from the registry's GatewayClient and
 * HandleGatewayEventResponse, each resolved by class under an empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.gatewayclient.GatewayClient

internal class UniversalRequestEventSenderFactory(
    private val registry: ServicesRegistry
) : Function0<UniversalRequestEventSender> {
    override fun invoke() : UniversalRequestEventSender {
        // Each invoke call returns a new sender, and a wrongly typed registration fails at its
        // cast.
        return UniversalRequestEventSender(
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("", HandleGatewayEventResponse::class)) as HandleGatewayEventResponse
        )
    }
}
