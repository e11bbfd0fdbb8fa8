/*
 * Returns a fresh InitializeStateError per call, whose only dependency is the ISDKDispatchers
 * instance resolved from the shared registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError

internal class InitializeStateErrorFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeStateError> {
    override fun invoke(): InitializeStateError = InitializeStateError(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
    )
}
