package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.e_2

import com.unity3d.ads.datastore.WebviewConfigurationStore

import kotlinx.coroutines.j0_2

internal class WebViewConfigurationDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> e_2<WebviewConfigurationStore.WebViewConfigurationStore> {
    override fun invoke(): e_2<WebviewConfigurationStore.WebViewConfigurationStore> {
        // The outer class is WebviewConfigurationStore, with a lowercase v. The stored message
        // type is its nested WebViewConfigurationStore.
        return moduleInstance.webViewConfigurationDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)) as j0_2)
    }
}
