/*
 * Produces a CoroutineScope by handing UnityAdsModule.loadCoroutineScope the SDK dispatchers, the
 * exception handler keyed "sdk" and the job keyed "public_job", all fetched from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class CoroutineScopeProvider(
        private val module: UnityAdsModule,
        private val registry: ServicesRegistry
    ) : Function0<CoroutineScope> {

    /**
     * The three services are resolved in argument order before the module is called, and a missing
     * or mistyped registration fails at its cast.
     */
    override fun invoke(): CoroutineScope =
        module.loadCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
            registry.resolveService(ServiceKey("public_job", Job::class)) as Job
        )
}
