/*
 * Produces a fresh InitializeStateComplete each time it is invoked, injecting only the SDK
 * dispatchers taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateComplete

internal class InitializeStateCompleteFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeStateComplete> {
    override fun invoke(): InitializeStateComplete = InitializeStateComplete(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
    )
}
