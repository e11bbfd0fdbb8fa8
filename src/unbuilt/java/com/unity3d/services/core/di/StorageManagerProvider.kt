/*
 * Stateless singleton factory; each invoke returns a new AndroidStorageManager as a
 * StorageManager, needing no registry lookups or other inputs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidStorageManager
import com.unity3d.ads.core.data.manager.StorageManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates a [StorageManager].
 */
object StorageManagerProvider : Lambda<StorageManager>(0), Function0<StorageManager> {

    override operator fun invoke(): StorageManager {
        return AndroidStorageManager()
    }
}
