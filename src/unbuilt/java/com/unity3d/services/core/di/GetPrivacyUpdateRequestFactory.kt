/*
 * Creates a GetPrivacyUpdateRequest whose single dependency, GetUniversalRequestForPayLoad, comes
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

class GetPrivacyUpdateRequestFactory(
    private val registry: ServicesRegistry
) : () -> GetPrivacyUpdateRequest {
    /**
     * Lookup happens at invoke time, not at construction, so the dependency only has to be
     * resolvable when this provider is called.
     */
    override operator fun invoke(): GetPrivacyUpdateRequest {
        return GetPrivacyUpdateRequest(
            getUniversalRequestForPayLoad = registry.resolveService(
                key = ServiceKey("", GetUniversalRequestForPayLoad::class)
            ) as GetUniversalRequestForPayLoad
        )
    }
}
