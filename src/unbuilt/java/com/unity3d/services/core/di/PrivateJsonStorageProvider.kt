/*
 * Function object that hands back the JsonStorage from the module's privateJsonStorage method and
 * resolves nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.misc.JsonStorage

internal class PrivateJsonStorageProvider(
    private val moduleInstance: UnityAdsModule
) : () -> JsonStorage {
    override fun invoke(): JsonStorage {
        return moduleInstance.privateJsonStorage()
    }
}
