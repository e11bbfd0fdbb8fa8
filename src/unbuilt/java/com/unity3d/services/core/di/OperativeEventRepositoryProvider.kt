/*
 * Creates an OperativeEventRepository with no dependencies, so it is an object and never touches
 * the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository

internal object OperativeEventRepositoryProvider : Function0<OperativeEventRepository> {

    override fun invoke(): OperativeEventRepository =
        OperativeEventRepository()
}
