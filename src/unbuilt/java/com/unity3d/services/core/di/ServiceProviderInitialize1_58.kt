package com.unity3d.services.core.di

import androidx.datastore.core.e_2
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.datastore.WebviewConfigurationStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [WebviewConfigurationDataSource].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class ServiceProviderInitialize1_58(private val registry: ServicesRegistry) : Lambda<WebviewConfigurationDataSource>(0), Function0<WebviewConfigurationDataSource> {

    override operator fun invoke(): WebviewConfigurationDataSource {
        // Uses the e_2 bound under "webview_config.pb". Renaming the key selects another binding,
        // and a mismatched type fails the cast.
        return WebviewConfigurationDataSource(
            registry.resolveService(ServiceKey("webview_config.pb", e_2::class)) as e_2<WebviewConfigurationStore.WebViewConfigurationStore>
        )
    }
}
