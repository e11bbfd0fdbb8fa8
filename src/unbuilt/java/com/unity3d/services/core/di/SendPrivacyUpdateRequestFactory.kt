/*
 * Builds SendPrivacyUpdateRequest from a GetPrivacyUpdateRequest, a GetRequestPolicy and a
 * GatewayClient. GetPrivacyUpdateRequestFactory in this package also constructs the
 * GetPrivacyUpdateRequest type this factory looks up.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient

class SendPrivacyUpdateRequestFactory(
    private val registry: ServicesRegistry
) : () -> SendPrivacyUpdateRequest {
    /**
     * The keys are passed positionally rather than as key =, with the same effect. The policy
     * comes from "other_req", unlike the "init_req" policy the initialization factories request.
     */
    override operator fun invoke(): SendPrivacyUpdateRequest {
        return SendPrivacyUpdateRequest(
            getPrivacyUpdateRequest = registry.resolveService(
                ServiceKey("", GetPrivacyUpdateRequest::class)
            ) as GetPrivacyUpdateRequest,
            getRequestPolicy = registry.resolveService(
                ServiceKey("other_req", GetRequestPolicy::class)
            ) as GetRequestPolicy,
            gatewayClient = registry.resolveService(
                ServiceKey("", GatewayClient::class)
            ) as GatewayClient
        )
    }
}
