/*
 * Starts the SDK with the given app key and user id for a notification activity. When initialize
 * invokes its callback, one thread waiting on the activity's lock is woken.
 */
package com.minolin.tapsdk.internal.notifications

import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.TapSdkCore

internal class ActivityOfferRequest(private val activity: TRNotificationActivity) : (String, String) ->
Unit {

    override fun invoke(appKey: String, userId: String) {
        requestOffers(appKey, userId)
    }

    fun requestOffers(appKey: String, userId: String) {
        TapSdkCore.initialize(
            appKey,
            userId,
            activity.applicationContext,
            null,
            TRErrorCallback { },
            { notifyActivityMonitor(activity) },
            null,
            null
        )
    }

    companion object {
        fun notifyActivityMonitor(activity: TRNotificationActivity) {
            // notify() may only be called while the monitor is held. The cast to Object exposes
            // notify(), which Kotlin's Any lacks.
            synchronized(activity.lock) {
                try {
                    (activity.lock as Object).notify()
                } catch (t: Throwable) {
                }
            }
        }
    }
}
