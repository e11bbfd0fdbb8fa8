/*
 * Holds the arguments for SDK initialisation and, when run, passes them to
 * TapSdkCore.initializeSdk unchanged, except for the context.
 */
package com.minolin.tapsdk.internal

import android.content.Context
import com.minolin.tapsdk.TapInitOptions
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback

internal class InitializeSdkCoroutine(
    private val appId: String,
    private val apiKey: String,
    private val context: Context,
    private val rewardCallback: TRRewardCallback,
    private val errorCallback: TRErrorCallback,
    private val sdkReadyCallback: TRSdkReadyCallback,
    private val qqDataCallback: TRQQDataCallback,
    private val options: TapInitOptions
) {
    fun run() {
        // The application context is passed rather than the given one, so the core keeps no
        // reference to an Activity that may be destroyed.
        TapSdkCore.initializeSdk(
            appId,
            apiKey,
            context.applicationContext,
            rewardCallback,
            errorCallback,
            sdkReadyCallback,
            qqDataCallback,
            options
        )
    }
}
