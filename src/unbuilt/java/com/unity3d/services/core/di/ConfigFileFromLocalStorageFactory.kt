/*
 * Builds a ConfigFileFromLocalStorage task on each call, passing it the SDK dispatchers resolved
 * from the shared registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

internal class ConfigFileFromLocalStorageFactory(
    private val registry: ServicesRegistry
) : Function0<ConfigFileFromLocalStorage> {
    override fun invoke(): ConfigFileFromLocalStorage = ConfigFileFromLocalStorage(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
    )
}
