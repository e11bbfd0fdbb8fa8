/*
 * Builds AndroidHandleGatewayUniversalResponse from the registry's SessionRepository and
 * DeviceInfoRepository and hands it back typed as the HandleGatewayUniversalResponse interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

class HandleGatewayUniversalResponseFactory(
    private val registry: ServicesRegistry
) : () -> HandleGatewayUniversalResponse {

    /**
     * Both dependencies use the unnamed key. A new handler is constructed on each call, and each
     * lookup is cast, which throws ClassCastException on a type mismatch.
     */
    override operator fun invoke(): HandleGatewayUniversalResponse {
        return AndroidHandleGatewayUniversalResponse(
            sessionRepository = registry.resolveService(
                key = ServiceKey("", SessionRepository::class)
            ) as SessionRepository,
            deviceInfoRepository = registry.resolveService(
                key = ServiceKey("", DeviceInfoRepository::class)
            ) as DeviceInfoRepository
        )
    }
}
