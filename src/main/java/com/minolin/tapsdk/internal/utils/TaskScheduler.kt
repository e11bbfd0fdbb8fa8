/*
 * Runs a task once SDK core reports its tag as stored, waiting on one background coroutine per
 * key. Launching a key cancels its still-active predecessor, and each job removes only its own map
 * entry when it finishes, all under the object's lock. awaitInitialized separately polls until the
 * state leaves initializing.
 */
package com.minolin.tapsdk.internal.utils

import com.minolin.tapsdk.internal.TapSdkCore
import com.minolin.tapsdk.internal.state.SdkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TaskScheduler {
    private val jobs = HashMap<String, Job?>()

    /**
     * Polls every 100 ms for up to 20 s (200 checks) until the tag is stored. Network availability
     * is read once, so if it is false at the start, no waiting happens.
     */
    private suspend fun awaitReady() {
        var timeoutMs = 20_000
        val networkIsAvailable = TapSdkCore.appContext?.isNetworkAvailable() ?: true
        while (timeoutMs > 0 && !TapSdkCore.tagStored && networkIsAvailable) {
            delay(100)
            timeoutMs -= 100
        }
    }

    suspend fun awaitInitialized() {
        var timeoutMs = 20_000
        while (timeoutMs > 0 && TapSdkCore.stateHolder.state == SdkState.initializing) {
            delay(100)
            timeoutMs -= 100
        }
    }

    fun launchTask(
        jobKey: String,
        orcaReadyTask: () -> Unit
    ) {
        synchronized(this) {
            // cleanup old job if it exists
            val existingJob = jobs[jobKey]
            if (existingJob?.isActive == true) {
                existingJob.cancel()
            }

            jobs.remove(jobKey)

            val job = CoroutineScope(Dispatchers.Default).launch {
                try {
                    // checks for ready tag
                    // checks if network is available
                    awaitReady()

                    // Checked again because awaitReady can return on timeout, or when there is no
                    // network, with the tag still not stored, and in that case the task is
                    // skipped.
                    if (TapSdkCore.tagStored) {
                        orcaReadyTask()
                    }

                } catch (e: Throwable) {
                    ErrorReporter.logEvent(
                        "MinoLin.executeOrcaReadyTask",
                        "job: [${jobKey}] exception. sdkState: [${TapSdkCore.stateHolder.state}]",
                        e,
                        null
                    )
                }
                // cleanup, of this job's own entry only: a replaced job leaves its successor's
                synchronized(TaskScheduler) {
                    jobs.remove(jobKey, coroutineContext[Job])
                }
            }

            jobs[jobKey] = job
        }
    }
}
