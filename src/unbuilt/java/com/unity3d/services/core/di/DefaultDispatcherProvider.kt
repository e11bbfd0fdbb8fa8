package com.unity3d.services.core.di

import kotlinx.coroutines.j0_2

internal class DefaultDispatcherProvider(
    private val moduleInstance: UnityAdsModule
) : () -> j0_2 {
    override fun invoke(): j0_2 {
        // Has the same return type as MainDispatcherProvider; only this module call distinguishes
        // them.
        return moduleInstance.defaultDispatcher()
    }
}
