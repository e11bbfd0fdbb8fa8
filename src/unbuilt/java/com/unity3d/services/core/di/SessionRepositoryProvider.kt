/*
 * Builds the session repository from four byte string data sources, the native configuration, the
 * dispatcher keyed "io_dispatcher" and the diagnostic event sender, all taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import gatewayprotocol.v1.NativeConfigurationOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class SessionRepositoryProvider(private val registry: ServicesRegistry) : Function0<SessionRepository> {

    /**
     * The four ByteStringDataSource arguments share one class and differ only by key name, so
     * swapping two keys or two positions still compiles but hands the repository the wrong store.
     * The "gateway_cache.pb" key is the same one BoldExperimentHandlerProvider resolves, and each
     * cast fails if its registration is missing or of another type.
     */
    override fun invoke(): SessionRepository =
        AndroidSessionRepository(
            registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("privacy.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("privacy_fsm.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("native_configuration.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("", NativeConfigurationOuterClass.NativeConfiguration::class)) as NativeConfigurationOuterClass.NativeConfiguration,
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
}
