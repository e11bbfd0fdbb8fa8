/*
 * Receives activity, process-level and configuration callbacks from the Android framework and
 * forwards them into the shared state in TapSdkCore. Activity callbacks keep
 * TapSdkCore.appInForeground and resumedActivity current. They also pass the host activity's
 * create, save, resume and destroy events to the NonActivityDialog held in
 * TapSdkCore.webViewDialog. Process-level resume and pause, and critical memory trimming, reach
 * the page as JavaScript calls through TapSdkCore.webBridge, but only while TapSdkCore.tagStored
 * is true. The single instance is TapSdkCore.lifecycleObserver, which startBackgroundWork
 * registers with the Application and ProcessLifecycleOwner.
 */
package com.minolin.tapsdk.internal

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.minolin.tapsdk.internal.state.LogLevel
import com.minolin.tapsdk.internal.utils.AppLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TRAppLifecycleObserver : ComponentCallbacks, ComponentCallbacks2, DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly, so it does not keep a finished activity alive. It is replaced on every resume
     * and is not cleared on pause or destroy here.
     */
    var resumedActivity: WeakReference<Activity>? = null
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.logger.logMessage("onActivityCreated: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
        // Every created activity is passed on, not only the dialog's own. The bundle includes any
        // "restore" flag written in onActivitySaveInstanceState.
        TapSdkCore.webViewDialog?.onActivityCreate(activity, savedInstanceState)
    }
    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPreStarted(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {
        AppLogger.logger.logMessage("onActivityStarted: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
    }

    override fun onActivityPostStarted(activity: Activity) {}

    override fun onActivityPreResumed(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        AppLogger.logger.logMessage("onActivityResumed: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
        // Only the dialog's own activity triggers this, and only when the bridge has no content
        // WebView to use.
        TapSdkCore.webViewDialog?.let { nonActivityDialog ->
            if (nonActivityDialog.getActivity() == activity) {
                if (TapSdkCore.webBridge?.contentWebView == null) {
                    // The launch returns at once, so resumedActivity and appInForeground below are
                    // set before the WebView exists.
                    CoroutineScope(Dispatchers.Main).launch {
                        nonActivityDialog.createWebView()
                    }
                }
            }
        }
        resumedActivity = WeakReference(activity)
        // This activity-level flag is cleared in onActivityPaused. Moving between two activities
        // therefore briefly sets it false and then true again.
        TapSdkCore.appInForeground = true
    }

    override fun onActivityPostResumed(activity: Activity) {}

    override fun onActivityPrePaused(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        AppLogger.logger.logMessage("onActivityPaused: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
        TapSdkCore.appInForeground = false
    }

    override fun onActivityPostPaused(activity: Activity) {}

    override fun onActivityPreStopped(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        AppLogger.logger.logMessage("onActivityStopped: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
    }

    override fun onActivityPostStopped(activity: Activity) {}

    override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLogger.logger.logMessage("onActivitySaveInstanceState: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
        TapSdkCore.webViewDialog?.let { nonActivityDialog ->
            if (nonActivityDialog.getActivity() == activity) {
                // The saved bundle and the dialog are both marked as restoring; onActivityCreated
                // later hands that bundle back to the dialog.
                outState.putBoolean("restore", true)
                nonActivityDialog.restoring = true
            }
        }
    }

    override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityPreDestroyed(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.logger.logMessage("onActivityDestroyed: ${activity.javaClass.simpleName}", level = LogLevel.DEBUG)
        // Every destroyed activity is passed on, not only the dialog's own.
        TapSdkCore.webViewDialog?.onActivityDestroy(activity)
    }

    override fun onActivityPostDestroyed(activity: Activity) {}

    /**
     * This is the ProcessLifecycleOwner pause, dispatched after the last activity pauses and a
     * short delay, unlike onActivityPaused. It writes the same appInForeground flag.
     */
    override fun onPause(owner: LifecycleOwner) {
        if (TapSdkCore.tagStored) {
            TapSdkCore.webBridge?.evaluateJs("appDidEnterBackground()")
        }
        TapSdkCore.appInForeground = false
    }

    override fun onResume(owner: LifecycleOwner) {

        if (TapSdkCore.tagStored) {
            // Sends the same tag call as storeDeviceTag, ahead of appDidBecomeActive.
            TapSdkCore.webBridge?.evaluateJs("storeTag('ZGVkOTliOTdlNjBmZTZkNzY4ZjBlMmRhM2IxMjFmZDg=')")
            TapSdkCore.webBridge?.evaluateJs("appDidBecomeActive()")
        }
        TapSdkCore.appInForeground = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        TapSdkCore.webViewDialog?.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {
        // Only the most severe running level is forwarded. Other trim levels and onLowMemory do
        // nothing.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (TapSdkCore.tagStored) {
                TapSdkCore.webBridge?.evaluateJs("outOfMemoryWarning()")
            }
        }
    }
}
