/*
 * Builds the open measurement repository from the registry's OMID manager and a dispatcher.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import kotlinx.coroutines.CoroutineDispatcher

internal class OpenMeasurementRepositoryProvider(private val registry: ServicesRegistry) : Function0<OpenMeasurementRepository> {

    /**
     * The dispatcher here is looked up under "main_dispatcher", unlike the "io_dispatcher" lookups
     * in sibling providers, so changing this key changes where the repository's work is
     * dispatched.
     */
    override fun invoke(): OpenMeasurementRepository =
        AndroidOpenMeasurementRepository(
            registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", OmidManager::class)) as OmidManager
        )
}
