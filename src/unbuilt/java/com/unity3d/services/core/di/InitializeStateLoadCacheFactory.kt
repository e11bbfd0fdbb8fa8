/*
 * Supplies InitializeStateLoadCache instances, each built with the SDK dispatchers that the
 * registry holds for the ISDKDispatchers type.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

internal class InitializeStateLoadCacheFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeStateLoadCache> {
    override fun invoke(): InitializeStateLoadCache = InitializeStateLoadCache(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
    )
}
