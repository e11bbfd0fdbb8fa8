/*
 * Builds the static device info data source from four registry entries: the Context, the glinfo.pb
 * byte store, analytics and store data sources.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.StaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource

internal class StaticDeviceInfoDataSourceProvider(private val registry: ServicesRegistry) : () -> StaticDeviceInfoDataSource {
    /**
     * The GL info store is looked up by the glinfo.pb name, which separates it from other
     * ByteStringDataSource entries of the same type.
     */
    override fun invoke(): StaticDeviceInfoDataSource =
        AndroidStaticDeviceInfoDataSource(
            context = registry.resolveService(ServiceKey("", Context::class)),
            glInfoDataSource = registry.resolveService(ServiceKey("glinfo.pb", ByteStringDataSource::class)),
            analyticsDataSource = registry.resolveService(ServiceKey("", AnalyticsDataSource::class)),
            storeDataSource = registry.resolveService(ServiceKey("", StoreDataSource::class))
        )
}
