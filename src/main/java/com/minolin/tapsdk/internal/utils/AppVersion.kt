/*
 * Holds an app version as a display name plus a numeric version.
 */
package com.minolin.tapsdk.internal.utils

data class AppVersion(val versionName: String, val versionNumber: Long)
