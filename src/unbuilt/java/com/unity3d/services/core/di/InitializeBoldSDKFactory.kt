/*
 * Wires AndroidInitializeBoldSDK, returned as InitializeBoldSDK, from fifteen registry entries,
 * more than any other factory here. Each parameter gets the result of resolveService for a
 * ServiceKey naming its class, cast to that class and passed by name. The dependencies span a
 * CoroutineDispatcher, InitializeOMSDK, GetInitializationRequest, a GetRequestPolicy, ClearCache,
 * HandleGatewayInitializationResponse, GatewayClient, SessionRepository, EventObservers,
 * TriggerInitializeListener, SendDiagnosticEvent, DiagnosticEventRepository, StorageManager,
 * ConfigurationReader and SDKPropertiesManager. Nothing is cached here, so every invoke resolves
 * all fifteen again and returns a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader

import kotlinx.coroutines.CoroutineDispatcher

class InitializeBoldSDKFactory(
    private val registry: ServicesRegistry
) : () -> InitializeBoldSDK {

    /**
     * Only two entries use named keys. The dispatcher comes from "default_dispatcher" and the
     * request policy from "init_req", the same policy key
     * TriggerInitializationCompletedRequestFactory uses. Every other lookup uses the unnamed key.
     */
    override operator fun invoke(): InitializeBoldSDK {
        // The ConfigurationReader is passed as configFileFromLocalStorage, so the parameter name
        // and its type differ, and renaming either side needs care. Arguments resolve top to
        // bottom, so a lookup or cast that throws leaves the remaining entries unresolved and
        // returns no instance.
        return AndroidInitializeBoldSDK(
            dispatcher = registry.resolveService(
                key = ServiceKey("default_dispatcher", CoroutineDispatcher::class)
            ) as CoroutineDispatcher,
            initializeOMSDK = registry.resolveService(
                key = ServiceKey("", InitializeOMSDK::class)
            ) as InitializeOMSDK,
            getInitializationRequest = registry.resolveService(
                key = ServiceKey("", GetInitializationRequest::class)
            ) as GetInitializationRequest,
            getRequestPolicy = registry.resolveService(
                key = ServiceKey("init_req", GetRequestPolicy::class)
            ) as GetRequestPolicy,
            clearCache = registry.resolveService(
                key = ServiceKey("", ClearCache::class)
            ) as ClearCache,
            handleGatewayInitializationResponse = registry.resolveService(
                key = ServiceKey("", HandleGatewayInitializationResponse::class)
            ) as HandleGatewayInitializationResponse,
            gatewayClient = registry.resolveService(
                key = ServiceKey("", GatewayClient::class)
            ) as GatewayClient,
            sessionRepository = registry.resolveService(
                key = ServiceKey("", SessionRepository::class)
            ) as SessionRepository,
            observers = registry.resolveService(
                key = ServiceKey("", EventObservers::class)
            ) as EventObservers,
            triggerInitializeListener = registry.resolveService(
                key = ServiceKey("", TriggerInitializeListener::class)
            ) as TriggerInitializeListener,
            sendDiagnosticEvent = registry.resolveService(
                key = ServiceKey("", SendDiagnosticEvent::class)
            ) as SendDiagnosticEvent,
            diagnosticEventRepository = registry.resolveService(
                key = ServiceKey("", DiagnosticEventRepository::class)
            ) as DiagnosticEventRepository,
            storageManager = registry.resolveService(
                key = ServiceKey("", StorageManager::class)
            ) as StorageManager,
            configFileFromLocalStorage = registry.resolveService(
                key = ServiceKey("", ConfigurationReader::class)
            ) as ConfigurationReader,
            sdkPropertiesManager = registry.resolveService(
                key = ServiceKey("", SDKPropertiesManager::class)
            ) as SDKPropertiesManager
        )
    }
}
