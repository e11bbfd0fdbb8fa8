package com.minolin.tapsdk.internal.utils

import android.os.Environment
import android.os.StatFs

/** Sizes of the data partition, in bytes. */
object DiskStats {
    @JvmStatic
    fun getFreeStorage(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    @JvmStatic
    fun getTotalCapacity(): Long = StatFs(Environment.getDataDirectory().path).totalBytes
}
