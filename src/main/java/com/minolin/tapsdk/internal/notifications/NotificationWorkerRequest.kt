/*
 * Starts the SDK for a notification worker and wakes one thread waiting on the given lock. The
 * thread is woken whether initialize reports completion or an error. The worker and the waiting
 * thread must share the same lock object.
 */
package com.minolin.tapsdk.internal.notifications

import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.models.TRError

class NotificationWorkerRequest(private val worker: NotificationWorker, private val lock: Any) :
    (String, String) -> Unit {

    override fun invoke(appKey: String, userId: String) {
        requestOffers(appKey, userId)
    }

    fun requestOffers(appKey: String, userId: String) {
        TapSdkCore.initialize(
            appKey,
            userId,
            worker.applicationContext,
            null,
            TRErrorCallback { notifyMonitorWithError(lock, it) },
            { notifyMonitor(lock) },
            null,
            null
        )
    }

    companion object {
        fun notifyMonitor(lock: Any) {
            // notify() throws IllegalMonitorStateException unless the monitor is held, and unlike
            // the activity version nothing catches it here.
            synchronized(lock) {
                (lock as Object).notify()
            }
        }

        fun notifyMonitorWithError(lock: Any, error: TRError) {
            synchronized(lock) {
                (lock as Object).notify()
            }
        }
    }
}
