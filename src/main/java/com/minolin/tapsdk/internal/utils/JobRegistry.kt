/*
 * Runs a keyed, delayed callback on a background coroutine, and a shared lock guards the job map.
 * Launching a key cancels any pending job for that key, then calls onComplete after about 20
 * seconds. cancelTask aborts the pending job.
 */
package com.minolin.tapsdk.internal.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object JobRegistry {
    private val jobs = HashMap<String, Job>()

    fun launchTask(jobKey: String, onComplete: () -> Unit) {
        synchronized(this) {
            jobs[jobKey]?.cancel()

            var counter = 0

            jobs[jobKey] = CoroutineScope(Dispatchers.Default).launch {
                try {
                    delay(1_000)
                    while (true) {
                        // The first tick comes after one second and each later tick one second
                        // apart, so the 20th tick lands at about 20 seconds.
                        counter++
                        if (counter == 20) {
                            onComplete()
                            break
                        }
                        delay(1_000)
                    }
                } catch (e: Throwable) {
                    // failures and cancellation end the countdown silently
                }
            }
        }

    }

    fun cancelTask(jobKey: String) {
        synchronized(this) {
            jobs[jobKey]?.cancel()
        }
    }
}
