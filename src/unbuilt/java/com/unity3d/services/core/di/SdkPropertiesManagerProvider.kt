/*
 * Stateless singleton factory; every invoke constructs a new AndroidSDKPropertiesManager and
 * returns it through the SDKPropertiesManager interface, taking nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidSDKPropertiesManager
import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Creates an [SDKPropertiesManager].
 */
object SdkPropertiesManagerProvider : Lambda<SDKPropertiesManager>(0), Function0<SDKPropertiesManager> {

    override operator fun invoke(): SDKPropertiesManager {
        return AndroidSDKPropertiesManager()
    }
}
