/*
 * Builds the URL-opening use case around the Android Context held in the registry; the cast fails
 * if no Context is registered under this key.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import com.unity3d.ads.core.domain.HandleOpenUrl

internal class HandleOpenUrlProvider(private val registry: ServicesRegistry) : Function0<HandleOpenUrl> {

    override fun invoke(): HandleOpenUrl =
        AndroidHandleOpenUrl(
            registry.resolveService(ServiceKey("", Context::class)) as Context
        )
}
