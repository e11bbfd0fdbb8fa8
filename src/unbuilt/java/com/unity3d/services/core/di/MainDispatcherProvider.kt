package com.unity3d.services.core.di

import kotlinx.coroutines.j0_2

internal class MainDispatcherProvider(
    private val moduleInstance: UnityAdsModule
) : () -> j0_2 {
    override fun invoke(): j0_2 {
        // Takes no registry because the module builds this value with no other services.
        return moduleInstance.mainDispatcher()
    }
}
