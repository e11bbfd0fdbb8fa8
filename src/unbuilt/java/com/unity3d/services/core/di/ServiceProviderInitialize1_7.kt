package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.h2_2
import kotlinx.coroutines.k0_2
import kotlinx.coroutines.o0_2

/**
 * Creates the SDK coroutine scope [o0_2].
 *
 * @param module The [UnityAdsModule] for initCoroutineScope.
 * @param registry The [ServicesRegistry] for service lookup.
 */
class ServiceProviderInitialize1_7(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Lambda<o0_2>(0), Function0<o0_2> {

    override operator fun invoke(): o0_2 {
        // Scope creation is delegated to module.initCoroutineScope. The k0_2 must be the one named
        // "sdk" and the h2_2 the one named "public_job"; other names select other bindings.
        return module.initCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", k0_2::class)) as k0_2,
            registry.resolveService(ServiceKey("public_job", h2_2::class)) as h2_2
        )
    }
}
