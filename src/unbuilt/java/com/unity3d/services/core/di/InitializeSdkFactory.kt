/*
 * Wires the InitializeSDK task with the dispatchers, the local config file loader and seven
 * initialization state tasks, all resolved from the registry by type. Several of these types are
 * the ones produced by the other factories in this package, such as the config, create, error,
 * load cache and complete state factories, so InitializeSDK sits at the top of that chain.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.domain.task.InitializeSDK
import com.unity3d.services.core.domain.task.InitializeStateComplete
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateCreate
import com.unity3d.services.core.domain.task.InitializeStateError
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateReset

internal class InitializeSdkFactory(private val registry: ServicesRegistry) :
    Function0<InitializeSDK> {
    /**
     * Arguments are passed by position: dispatchers, then the local config loader, then the reset,
     * error, config, create, load cache, load web and complete states, in the order the
     * InitializeSDK constructor declares them.
     */
    override fun invoke(): InitializeSDK = InitializeSDK(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
        registry.resolveService(ServiceKey("", ConfigFileFromLocalStorage::class)),
        registry.resolveService(ServiceKey("", InitializeStateReset::class)),
        registry.resolveService(ServiceKey("", InitializeStateError::class)),
        registry.resolveService(ServiceKey("", InitializeStateConfig::class)),
        registry.resolveService(ServiceKey("", InitializeStateCreate::class)),
        registry.resolveService(ServiceKey("", InitializeStateLoadCache::class)),
        registry.resolveService(ServiceKey("", InitializeStateLoadWeb::class)),
        registry.resolveService(ServiceKey("", InitializeStateComplete::class)),
    )
}
