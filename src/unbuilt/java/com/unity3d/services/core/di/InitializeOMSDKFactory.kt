/*
 * Builds the Android implementation of InitializeOMSDK from four registry services: the Context,
 * SendDiagnosticEvent, SessionRepository and OpenMeasurementRepository, all keyed by class with an
 * empty name.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidInitializeOMSDK
import com.unity3d.ads.core.domain.om.InitializeOMSDK

internal class InitializeOMSDKFactory(
    private val registry: ServicesRegistry
) : Function0<InitializeOMSDK> {
    override fun invoke() : InitializeOMSDK {
        // Lookups run in constructor order, and if any resolved object has the wrong type, its
        // cast throws and no instance is returned.
        return AndroidInitializeOMSDK(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
