/*
 * Builds the dynamic device info data source from the Android Context and a LifecycleDataSource,
 * both fetched from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

/**
 * Holds only the registry, so the lookups wait until the provider is invoked.
 */
internal class DynamicDeviceInfoDataSourceProvider(private val registry: ServicesRegistry) : () -> DynamicDeviceInfoDataSource {
    /**
     * The Context and the LifecycleDataSource must be registered first, or resolution cannot
     * succeed.
     */
    override fun invoke(): DynamicDeviceInfoDataSource =
        AndroidDynamicDeviceInfoDataSource(
            context = registry.resolveService(ServiceKey("", Context::class)),
            lifecycleDataSource = registry.resolveService(ServiceKey("", LifecycleDataSource::class))
        )
}
