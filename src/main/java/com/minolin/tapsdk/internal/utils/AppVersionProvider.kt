package com.minolin.tapsdk.internal.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object AppVersionProvider {
    /** The host app's version, or null when the package manager cannot tell it. */
    @JvmStatic
    fun getAppVersion(context: Context): AppVersion? = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        AppVersion(info.versionName ?: "", PackageInfoCompat.getLongVersionCode(info))
    } catch (e: Exception) {
        null
    }
}
