/*
 * Zero-argument provider that delegates to the UnityAdsModule's sdkMetrics(), so whether callers
 * share one SDKMetricsSender depends on that method, not on this class.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Provides the [SDKMetricsSender].
 *
 * @param module The [UnityAdsModule] for sdkMetrics.
 */
class SdkMetricsSenderProvider(private val module: UnityAdsModule) : Lambda<SDKMetricsSender>(0), Function0<SDKMetricsSender> {

    override operator fun invoke(): SDKMetricsSender {
        return module.sdkMetrics()
    }
}
