/*
 * Attaches TapSdkCore's lifecycle observer both as Application component callbacks and to the
 * process lifecycle, trying each separately so one failing cannot stop the other.
 */
package com.minolin.tapsdk.internal

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner

internal class RegisterLifecycleCoroutine(
    private val context: Context?
) {

    fun run() {
        try {
            // A null context, or one whose application context is not an Application, throws here
            // and skips only this registration.
            val application = context?.applicationContext as Application
            application.registerComponentCallbacks(TapSdkCore.lifecycleObserver)
        } catch (e: Throwable) {
            // Registration failures are ignored.
        }
        try {
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            lifecycle.addObserver(TapSdkCore.lifecycleObserver)
        } catch (e: Throwable) {
        }
    }
}
