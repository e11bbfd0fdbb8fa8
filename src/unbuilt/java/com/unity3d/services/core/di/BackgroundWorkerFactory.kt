/*
 * Builds a new BackgroundWorker on each invoke call, passing it the Context that the shared
 * ServicesRegistry resolves for a key with an empty name.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.work.BackgroundWorker

internal class BackgroundWorkerFactory(
    private val registry: ServicesRegistry
) : Function0<BackgroundWorker> {
    override fun invoke() : BackgroundWorker {
        return BackgroundWorker(
            registry.resolveService(ServiceKey("", Context::class)) as Context
        )
    }
}
