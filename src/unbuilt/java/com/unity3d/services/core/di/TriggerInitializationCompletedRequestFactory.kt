/*
 * Assembles AndroidTriggerInitializationCompletedRequest from a GetInitializationCompletedRequest,
 * a GetRequestPolicy, a GatewayClient and SendDiagnosticEvent.
 * HandleGatewayInitializationResponseFactory in turn looks up the
 * TriggerInitializationCompletedRequest type it produces.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

class TriggerInitializationCompletedRequestFactory(
    private val registry: ServicesRegistry
) : () -> TriggerInitializationCompletedRequest {
    /**
     * The policy uses the "init_req" key, the same one InitializeBoldSDKFactory uses, so both
     * objects receive whatever is registered under that name. The other three dependencies use the
     * unnamed key.
     */
    override operator fun invoke(): TriggerInitializationCompletedRequest {
        // Arguments resolve in the order written, and each cast throws ClassCastException on a
        // mismatched registration, which stops construction before any later lookup.
        return AndroidTriggerInitializationCompletedRequest(
            getInitializationCompletedRequest = registry.resolveService(
                key = ServiceKey("", GetInitializationCompletedRequest::class)
            ) as GetInitializationCompletedRequest,
            getRequestPolicy = registry.resolveService(
                key = ServiceKey("init_req", GetRequestPolicy::class)
            ) as GetRequestPolicy,
            gatewayClient = registry.resolveService(
                key = ServiceKey("", GatewayClient::class)
            ) as GatewayClient,
            sendDiagnosticEvent = registry.resolveService(
                key = ServiceKey("", SendDiagnosticEvent::class)
            ) as SendDiagnosticEvent
        )
    }
}
