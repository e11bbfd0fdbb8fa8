/*
 * Returns a new AndroidLifecycleDataSource each time it is invoked; it needs no registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLifecycleDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

internal object LifecycleDataSourceProvider : () -> LifecycleDataSource {
    override fun invoke(): LifecycleDataSource = AndroidLifecycleDataSource()
}
