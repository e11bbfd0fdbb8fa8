/*
 * Supplies GetOperativeEventRequestPolicy typed only as GetRequestPolicy, so callers never depend
 * on the concrete policy class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

class GetOperativeEventRequestPolicyFactory(
    private val registry: ServicesRegistry
) : () -> GetRequestPolicy {

    /**
     * Every call resolves SessionRepository again and wraps it; the cast throws ClassCastException
     * if that key yields another type.
     */
    override operator fun invoke(): GetRequestPolicy {
        return GetOperativeEventRequestPolicy(
            sessionRepository = registry.resolveService(
                key = ServiceKey("", SessionRepository::class)
            ) as SessionRepository
        )
    }
}
