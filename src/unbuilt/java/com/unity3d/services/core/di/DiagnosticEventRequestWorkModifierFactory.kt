/*
 * Supplies a new DiagnosticEventRequestWorkModifier on each call, built from two registry
 * services, the SessionRepository and the LifecycleDataSource, each looked up by its class under
 * an empty name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier

internal class DiagnosticEventRequestWorkModifierFactory(
    private val registry: ServicesRegistry
) : Function0<DiagnosticEventRequestWorkModifier> {
    override fun invoke() : DiagnosticEventRequestWorkModifier {
        // Arguments follow the constructor's order, and a resolved object of another type makes
        // its cast throw ClassCastException.
        return DiagnosticEventRequestWorkModifier(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource
        )
    }
}
