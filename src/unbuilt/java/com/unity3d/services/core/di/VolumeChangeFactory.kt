/*
 * Object with no fields whose invoke creates a new VolumeChangeContentObserver, exposed only as
 * VolumeChange.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeContentObserver

internal object VolumeChangeFactory : Function0<VolumeChange> {
    override fun invoke(): VolumeChange = VolumeChangeContentObserver()
}
