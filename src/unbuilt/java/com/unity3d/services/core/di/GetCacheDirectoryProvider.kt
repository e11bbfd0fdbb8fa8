/*
 * Zero-argument factory with no dependencies; each invoke returns a new CommonGetCacheDirectory
 * typed as the GetCacheDirectory interface, so callers see only that interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetCacheDirectory
import com.unity3d.ads.core.domain.GetCacheDirectory
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [GetCacheDirectory].
 */
object GetCacheDirectoryProvider : Lambda<GetCacheDirectory>(0), Function0<GetCacheDirectory> {

    override operator fun invoke(): GetCacheDirectory {
        return CommonGetCacheDirectory()
    }
}
