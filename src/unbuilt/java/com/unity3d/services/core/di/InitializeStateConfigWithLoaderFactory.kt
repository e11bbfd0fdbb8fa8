/*
 * Constructs the loader-backed config step, supplying dispatchers, the network error state, token
 * storage and a metrics sender from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender

internal class InitializeStateConfigWithLoaderFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeStateConfigWithLoader> {
    /**
     * TokenStorageFactory in this package yields an InMemoryTokenStorage for this same
     * TokenStorage type; the four arguments follow the constructor's parameter order.
     */
    override fun invoke(): InitializeStateConfigWithLoader = InitializeStateConfigWithLoader(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
        registry.resolveService(ServiceKey("", InitializeStateNetworkError::class)),
        registry.resolveService(ServiceKey("", TokenStorage::class)),
        registry.resolveService(ServiceKey("", SDKMetricsSender::class)),
    )
}
