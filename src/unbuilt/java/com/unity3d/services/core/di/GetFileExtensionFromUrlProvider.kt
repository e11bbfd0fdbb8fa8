/*
 * Builds the file extension lookup on top of the RemoveUrlQuery use case taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetFileExtensionFromUrl
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.ads.core.domain.RemoveUrlQuery

internal class GetFileExtensionFromUrlProvider(private val registry: ServicesRegistry) :
    () -> GetFileExtensionFromUrl {
    /**
     * RemoveUrlQuery must be registered before this provider is invoked, since it is resolved here
     * rather than at construction.
     */
    override fun invoke(): GetFileExtensionFromUrl =
        CommonGetFileExtensionFromUrl(
            removeUrlQuery = registry.resolveService(ServiceKey("", RemoveUrlQuery::class))
        )
}
