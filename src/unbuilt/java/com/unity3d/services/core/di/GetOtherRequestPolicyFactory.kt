/*
 * Provides GetOtherRequestPolicy behind the GetRequestPolicy interface, built around the
 * registry's SessionRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

class GetOtherRequestPolicyFactory(
    private val registry: ServicesRegistry
) : () -> GetRequestPolicy {

    /**
     * Wired exactly like GetOperativeEventRequestPolicyFactory; only the concrete policy class
     * built here differs.
     */
    override operator fun invoke(): GetRequestPolicy {
        return GetOtherRequestPolicy(
            sessionRepository = registry.resolveService(
                key = ServiceKey("", SessionRepository::class)
            ) as SessionRepository
        )
    }
}
