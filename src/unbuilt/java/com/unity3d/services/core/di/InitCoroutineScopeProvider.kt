package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Creates the SDK coroutine scope [CoroutineScope].
 *
 * @param module The [UnityAdsModule] for initCoroutineScope.
 * @param registry The [ServicesRegistry] for service lookup.
 */
class InitCoroutineScopeProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Lambda<CoroutineScope>(0), Function0<CoroutineScope> {

    override operator fun invoke(): CoroutineScope {
        // Scope creation is delegated to module.initCoroutineScope. The CoroutineExceptionHandler
        // must be the one named "sdk" and the Job the one named "public_job"; other names select
        // other bindings.
        return module.initCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
            registry.resolveService(ServiceKey("public_job", Job::class)) as Job
        )
    }
}
