/*
 * Keeps a weak reference to the latest activity and a dialog so the dialog survives activity
 * transitions. When an activity is paused, stopped or destroyed, shouldShowDialog records whether
 * the dialog was showing. That flag is also carried through saved instance state, and the dialog
 * is shown again once a live activity resumes. LifecycleOwner callbacks and critical memory trims
 * are forwarded to the orchestrator as JavaScript calls.
 */
package com.minolin.tapsdk

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.LogUtils
import java.lang.ref.WeakReference

internal class TRAppLifecycleObserver(internal var dialog: Dialog?) : DefaultLifecycleObserver, ComponentCallbacks2,
    Application.ActivityLifecycleCallbacks {

    private var activityRef: WeakReference<Activity>? = null
    internal fun getActivity() = activityRef?.get()
    /**
     * Set while the dialog was showing at pause, stop or destroy, and cleared once the dialog is
     * re-shown or refreshed.
     */
    private var shouldShowDialog = false
    private val TAG = "TRAppLifecycleObserver"
    /**
     * Overwritten by every registerActivity call, so it holds the simple name of the most recently
     * registered activity.
     */
    private var initializingActivityName = ""

    /**
     * Never clears shouldShowDialog. A pause with the dialog showing sets the flag and keeps the
     * dialog, while a destroy also dismisses it.
     */
    private fun unregister(activity: Activity, isDestroy: Boolean = false) {
        //Check if the current dialog is showing
        if (dialog?.isShowing == true) {
            shouldShowDialog = true

            if (isDestroy) {
                dialog!!.dismiss()
            }
        }

        //Remove the reference to the current activity so we don't have a memory leak
        if (MinoLin.lifecycleObserver?.getActivity() == activity && activity.isFinishing) {
            activityRef = null
            dialog = null
        }
    }

    /**
     * Cancels the dialog and forgets it, so no later resume can show it again.
     */
    internal fun clearDialog() {
        //Remove the reference to the dialog after we close it at the end of the survey
        if (dialog != null) {
            dialog!!.cancel()
            dialog = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.d(TAG, "onActivityCreated: ${activity::class.java.simpleName}")
        registerActivity(activity)
        // Runs on every activity creation, not only the first.
        MinoLin.orchestrator?.sendSdkSecret()

        if (savedInstanceState != null) {
            shouldShowDialog = savedInstanceState.getBoolean("dialog_state", false)
        }

        // The flag comes from the bundle or from a prior unregister. The dialog is dismissed and
        // resized, errors are only logged, and the flag is cleared.
        if (shouldShowDialog && dialog != null) {
            dialog!!.dismiss()
            MinoLin.refreshDialogDimensions(dialog!!, object : TRErrorCallback {
                override fun onMinoLinDidError(trError: TRError) {
                    LogUtils.e(TAG, "Error refreshing dialog dimensions: ${trError.description}")
                }
            })
            shouldShowDialog = false
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.d(TAG, "onActivityDestroyed: ${activity::class.java.simpleName}")

        // Matches by simple name, so cleanup runs whenever the destroyed activity's class name
        // equals the last registered one.
        if (activity::class.java.simpleName == initializingActivityName) {
            MinoLin.orchestrator?.cleanup()
        }
        unregister(activity, isDestroy = true)
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.d(TAG, "onActivityPaused: ${activity::class.java.simpleName}")
        unregister(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.d(TAG, "onActivityResumed: ${activity::class.java.simpleName}")
        registerActivity(activity)

        // Re-shows only into a live activity and clears the flag, so the dialog is shown once.
        if (shouldShowDialog && dialog != null && !activity.isFinishing && !activity.isDestroyed) {
            dialog!!.show()
            shouldShowDialog = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogUtils.d(TAG, "onActivitySaveInstanceState: ${activity::class.java.simpleName}")
        // Lets onActivityCreated restore the flag after the activity is recreated.
        outState.putBoolean("dialog_state", shouldShowDialog)
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.d(TAG, "onActivityStarted: ${activity::class.java.simpleName}")
        registerActivity(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.d(TAG, "onActivityStopped: ${activity::class.java.simpleName}")
        unregister(activity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        //No Op
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d(TAG, "onDestroy")
        MinoLin.orchestrator?.evaluateJavascript("appDidEnterBackground()")
    }

    override fun onLowMemory() {
        //No Op
    }

    override fun onPause(owner: LifecycleOwner) {
        LogUtils.d(TAG, "onPause")
        MinoLin.orchestrator?.evaluateJavascript("appDidEnterBackground()")
    }

    override fun onResume(owner: LifecycleOwner) {
        LogUtils.d(TAG, "onResume")
        MinoLin.orchestrator?.evaluateJavascript("appDidBecomeActive()")

        if (shouldShowDialog) {
            // Unlike onActivityResumed, this leaves shouldShowDialog set. A dialog with no owner
            // activity fails the check because null is not false.
            if (dialog != null  && dialog?.ownerActivity?.isFinishing == false) {
                dialog!!.show()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtils.d(TAG, "onStop")
        MinoLin.orchestrator?.evaluateJavascript("appDidEnterBackground()")
    }

    override fun onTrimMemory(level: Int) {
        // All other trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            LogUtils.d(TAG,"Critical Memory Pressure")

            MinoLin.orchestrator?.evaluateJavascript("outOfMemoryWarning()")
        }
    }

    /**
     * Called from create, start and resume, replacing both the reference and the stored name each
     * time.
     */
    internal fun registerActivity(activity: Activity) {
        activityRef = WeakReference(activity)
        initializingActivityName = activity::class.java.simpleName
    }
}
