package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.datastore.WebviewConfigurationStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [WebviewConfigurationDataSource].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class WebviewConfigurationDataSourceProvider(private val registry: ServicesRegistry) : Lambda<WebviewConfigurationDataSource>(0), Function0<WebviewConfigurationDataSource> {

    override operator fun invoke(): WebviewConfigurationDataSource {
        // Uses the DataStore bound under "webview_config.pb". Renaming the key selects another
        // binding, and a mismatched type fails the cast.
        return WebviewConfigurationDataSource(
            registry.resolveService(ServiceKey("webview_config.pb", DataStore::class)) as DataStore<WebviewConfigurationStore.WebViewConfigurationStore>
        )
    }
}
