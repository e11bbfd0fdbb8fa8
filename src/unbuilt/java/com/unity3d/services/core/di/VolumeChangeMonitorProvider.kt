/*
 * Builds a VolumeChangeMonitor on each invocation by resolving the registered VolumeChange service
 * and passing it to the module's volumeChangeMonitor factory.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor

internal class VolumeChangeMonitorProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> VolumeChangeMonitor {
    override fun invoke(): VolumeChangeMonitor {
        // Throws ClassCastException if the resolved entry is not a VolumeChange.
        return moduleInstance.volumeChangeMonitor(registry.resolveService(ServiceKey("", VolumeChange::class)) as VolumeChange)
    }
}
