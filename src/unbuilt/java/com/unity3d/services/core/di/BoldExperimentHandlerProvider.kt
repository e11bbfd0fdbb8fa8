/*
 * Builds the Android bold experiment handler on request, pulling its byte string data source keyed
 * "gateway_cache.pb" and its dispatcher keyed "io_dispatcher" from the services registry. Each
 * invoke constructs a new handler.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import com.unity3d.ads.core.domain.BoldExperimentHandler
import kotlinx.coroutines.CoroutineDispatcher

internal class BoldExperimentHandlerProvider(private val registry: ServicesRegistry) : Function0<BoldExperimentHandler> {

    override fun invoke(): BoldExperimentHandler =
        AndroidBoldExperimentHandler(
            registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
}
