/*
 * Zero-argument factory that assembles an AndroidDeviceInfoRepository from three device-info data
 * sources (static, dynamic and privacy) and the SessionRepository, all fetched from the registry
 * at invoke time. The provider keeps no state beyond its registry reference.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.StaticDeviceInfoDataSource
import com.unity3d.ads.core.data.repository.AndroidDeviceInfoRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [DeviceInfoRepository].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class DeviceInfoRepositoryProvider(private val registry: ServicesRegistry) : Lambda<DeviceInfoRepository>(0), Function0<DeviceInfoRepository> {

    override operator fun invoke(): DeviceInfoRepository {
        // Arguments are positional and must match the AndroidDeviceInfoRepository constructor
        // order; each lookup is cast to its key's class, so a mismatched binding throws
        // ClassCastException.
        return AndroidDeviceInfoRepository(
            registry.resolveService(ServiceKey("", StaticDeviceInfoDataSource::class)) as StaticDeviceInfoDataSource,
            registry.resolveService(ServiceKey("", DynamicDeviceInfoDataSource::class)) as DynamicDeviceInfoDataSource,
            registry.resolveService(ServiceKey("", PrivacyDeviceInfoDataSource::class)) as PrivacyDeviceInfoDataSource,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
