/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and which
 * kind of link it uses.
 */
package com.minolin.tapsdk.internal.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service or no active network yields false rather than an exception.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** "wifi", "cellular", "other" or "none". */
    @JvmStatic
    fun getConnectionType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "none"
            // Types other than Wi-Fi and mobile, such as Ethernet, report "other".
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "cellular"
            else -> "other"
        }
    }
}

fun Context.isNetworkAvailable(): Boolean = NetworkUtils.isConnected(this)
