/*
 * Builds InitializeStateConfig from the dispatchers and an InitializeStateConfigWithLoader, both
 * resolved from the registry; the latter is the type that InitializeStateConfigWithLoaderFactory
 * produces.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader

internal class InitializeStateConfigFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeStateConfig> {
    override fun invoke(): InitializeStateConfig = InitializeStateConfig(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
        registry.resolveService(ServiceKey("", InitializeStateConfigWithLoader::class)),
    )
}
