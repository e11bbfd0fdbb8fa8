/*
 * Function object that returns the module's mainDispatcher result on each call and takes nothing
 * from the registry.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class MainDispatcherProvider(
    private val moduleInstance: UnityAdsModule
) : () -> CoroutineDispatcher {
    override fun invoke(): CoroutineDispatcher {
        return moduleInstance.mainDispatcher()
    }
}
