/*
 * Supplies a new byte string ID generator on each invoke; it needs no registry, so it is a
 * singleton object.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGenerateByteStringId
import com.unity3d.ads.core.domain.GetByteStringId

internal object GetByteStringIdProvider : Function0<GetByteStringId> {

    override fun invoke(): GetByteStringId =
        AndroidGenerateByteStringId()
}
