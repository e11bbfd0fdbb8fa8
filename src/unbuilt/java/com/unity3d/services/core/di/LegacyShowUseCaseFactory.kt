/*
 * Builds LegacyShowUseCase from seven registry entries: a CoroutineDispatcher, Show, AdRepository,
 * SendDiagnosticEvent, GetOperativeEventApi, GetInitializationState and SessionRepository. Unlike
 * the other factories, it returns the concrete class rather than an interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

import kotlinx.coroutines.CoroutineDispatcher

class LegacyShowUseCaseFactory(
    private val registry: ServicesRegistry
) : () -> LegacyShowUseCase {
    /**
     * The dispatcher is taken from the "main_dispatcher" key, while InitializeBoldSDKFactory asks
     * for "default_dispatcher". Mixing up the two names would hand this use case a different
     * registered dispatcher.
     */
    override operator fun invoke(): LegacyShowUseCase {
        // Apart from the dispatcher, all six dependencies use the unnamed key. Each cast throws
        // ClassCastException if the registry returns an object of another type for that key.
        return LegacyShowUseCase(
            coroutineDispatcher = registry.resolveService(
                key = ServiceKey("main_dispatcher", CoroutineDispatcher::class)
            ) as CoroutineDispatcher,
            show = registry.resolveService(
                key = ServiceKey("", Show::class)
            ) as Show,
            adRepository = registry.resolveService(
                key = ServiceKey("", AdRepository::class)
            ) as AdRepository,
            sendDiagnosticEvent = registry.resolveService(
                key = ServiceKey("", SendDiagnosticEvent::class)
            ) as SendDiagnosticEvent,
            getOperativeEventApi = registry.resolveService(
                key = ServiceKey("", GetOperativeEventApi::class)
            ) as GetOperativeEventApi,
            getInitializationState = registry.resolveService(
                key = ServiceKey("", GetInitializationState::class)
            ) as GetInitializationState,
            sessionRepository = registry.resolveService(
                key = ServiceKey("", SessionRepository::class)
            ) as SessionRepository
        )
    }
}
