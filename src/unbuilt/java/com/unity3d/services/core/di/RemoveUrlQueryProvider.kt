/*
 * Creates a new AndroidRemoveUrlQuery on each call; it takes no dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRemoveUrlQuery
import com.unity3d.ads.core.domain.RemoveUrlQuery

internal object RemoveUrlQueryProvider : () -> RemoveUrlQuery {
    override fun invoke(): RemoveUrlQuery = AndroidRemoveUrlQuery()
}
