/*
 * Zero-argument factory for the diagnostic event repository, combining a CoroutineTimer and a
 * GetDiagnosticEventRequest resolved from the registry each time it is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import com.unity3d.ads.core.utils.CoroutineTimer
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [DiagnosticEventRepository].
 *
 * @param registry The [ServicesRegistry] for service lookup.
 */
class DiagnosticEventRepositoryProvider(private val registry: ServicesRegistry) : Lambda<DiagnosticEventRepository>(0), Function0<DiagnosticEventRepository> {

    override operator fun invoke(): DiagnosticEventRepository {
        // Order follows the constructor, timer first and then the request builder; each cast
        // throws ClassCastException on a mismatched binding.
        return AndroidDiagnosticEventRepository(
            registry.resolveService(ServiceKey("", CoroutineTimer::class)) as CoroutineTimer,
            registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest
        )
    }
}
