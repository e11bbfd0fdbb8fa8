/*
 * Creates a new InitializeStateCreate on every invocation, handing it the SDK dispatchers looked
 * up in the registry by type.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate

internal class InitializeStateCreateFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeStateCreate> {
    override fun invoke(): InitializeStateCreate = InitializeStateCreate(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
    )
}
