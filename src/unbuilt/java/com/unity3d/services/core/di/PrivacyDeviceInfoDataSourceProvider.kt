/*
 * Builds the privacy device info data source from the Android Context held in the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource

internal class PrivacyDeviceInfoDataSourceProvider(private val registry: ServicesRegistry) : () -> PrivacyDeviceInfoDataSource {
    /**
     * The Context is the only dependency and must be registered before this provider is invoked.
     */
    override fun invoke(): PrivacyDeviceInfoDataSource =
        AndroidPrivacyDeviceInfoDataSource(
            context = registry.resolveService(ServiceKey("", Context::class)),
        )
}
