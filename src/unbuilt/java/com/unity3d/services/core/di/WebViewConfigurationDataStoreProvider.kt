/*
 * Produces a WebViewConfigurationStore DataStore on each invocation. It resolves a Context and the
 * "io_dispatcher" CoroutineDispatcher from the registry and hands both to the module's
 * webViewConfigurationDataStore factory.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.WebviewConfigurationStore

import kotlinx.coroutines.CoroutineDispatcher

internal class WebViewConfigurationDataStoreProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<WebviewConfigurationStore.WebViewConfigurationStore> {
    override fun invoke(): DataStore<WebviewConfigurationStore.WebViewConfigurationStore> {
        // Each as-cast is checked at runtime and throws ClassCastException if the registry returns
        // another type.
        return moduleInstance.webViewConfigurationDataStore(registry.resolveService(ServiceKey("", Context::class)) as Context, registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher)
    }
}
