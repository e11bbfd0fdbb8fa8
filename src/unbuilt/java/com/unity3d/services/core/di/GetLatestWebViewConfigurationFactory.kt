/*
 * Builds a GetLatestWebViewConfiguration each time it is invoked, taking its
 * WebviewConfigurationDataSource from the registry; as a () -> function object it can stand in
 * wherever a zero-argument provider is expected.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration

class GetLatestWebViewConfigurationFactory(
    private val registry: ServicesRegistry
) : () -> GetLatestWebViewConfiguration {
    override operator fun invoke(): GetLatestWebViewConfiguration {
        return GetLatestWebViewConfiguration(
            webviewConfigurationDataSource = registry.resolveService(
                key = ServiceKey("", WebviewConfigurationDataSource::class)
            ) as WebviewConfigurationDataSource
        )
    }
}
