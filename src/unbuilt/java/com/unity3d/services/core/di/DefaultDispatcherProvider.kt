/*
 * Function object that returns the module's defaultDispatcher result on each call and makes no
 * registry lookups.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class DefaultDispatcherProvider(
    private val moduleInstance: UnityAdsModule
) : () -> CoroutineDispatcher {
    override fun invoke(): CoroutineDispatcher {
        return moduleInstance.defaultDispatcher()
    }
}
