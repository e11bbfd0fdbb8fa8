/*
 * Exposes the module's SDK dispatchers as a provider.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

internal class SdkDispatchersProvider(private val module: UnityAdsModule) : () -> ISDKDispatchers {
    /**
     * Delegates straight to the module rather than to the registry.
     */
    override fun invoke(): ISDKDispatchers = module.sdkDispatchers()
}
