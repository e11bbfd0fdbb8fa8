/*
 * Creates a new CommonCreateFile on every call and returns it as a CreateFile.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonCreateFile
import com.unity3d.ads.core.domain.CreateFile

internal object CreateFileProvider : () -> CreateFile {
    override fun invoke(): CreateFile = CommonCreateFile()
}
