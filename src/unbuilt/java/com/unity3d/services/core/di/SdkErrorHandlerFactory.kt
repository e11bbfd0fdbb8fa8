/*
 * Builds the coroutine exception handler as an SDKErrorHandler, feeding it the io_dispatcher-named
 * dispatcher, an alternative flow reader, a diagnostic event sender and a metrics sender.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler

internal class SdkErrorHandlerFactory(private val registry: ServicesRegistry) :
    Function0<CoroutineExceptionHandler> {
    /**
     * Callers receive only the CoroutineExceptionHandler type, so the SDKErrorHandler-specific API
     * stays hidden behind it.
     */
    override fun invoke(): CoroutineExceptionHandler = (
        SDKErrorHandler(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)),
            registry.resolveService(ServiceKey("", AlternativeFlowReader::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            registry.resolveService(ServiceKey("", SDKMetricsSender::class)),
        )
        )
}
