/*
 * Stateless singleton factory; every invoke constructs a new AndroidOmidManager with no
 * dependencies and returns it as the OmidManager interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidOmidManager
import com.unity3d.ads.core.data.manager.OmidManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates an [OmidManager].
 */
object OmidManagerProvider : Lambda<OmidManager>(0), Function0<OmidManager> {

    override operator fun invoke(): OmidManager {
        return AndroidOmidManager()
    }
}
