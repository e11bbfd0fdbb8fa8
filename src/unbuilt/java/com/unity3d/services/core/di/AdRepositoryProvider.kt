/*
 * Zero-argument factory for an AdRepository; every invoke builds a fresh AndroidAdRepository, so
 * any sharing of one instance must happen in the caller.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.AndroidAdRepository
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates an [AdRepository].
 */
object AdRepositoryProvider : Lambda<AdRepository>(0), Function0<AdRepository> {

    override operator fun invoke(): AdRepository {
        return AndroidAdRepository()
    }
}
