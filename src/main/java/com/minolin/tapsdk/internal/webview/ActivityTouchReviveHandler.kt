/*
 * Handles the result of a revive attempt for the dialog activity. A successful attempt does
 * nothing. A failed one removes the view's touch listener, logs the error message together with
 * the activity's redirectScript, restarts the orchestrator, and then dismisses and finishes the
 * activity.
 */
package com.minolin.tapsdk.internal.webview

import android.view.View
import com.minolin.tapsdk.internal.utils.ErrorReporter

internal class ActivityTouchReviveHandler(
    private val view: View,
    private val activity: TRDialogActivity,
    private val orchestrator: Orchestrator
) : (Boolean, String) -> Unit {
    override fun invoke(active: Boolean, errorMessage: String) {
        if (active) {
            return
        }

        // Revive failed: stop handling touches, report it and close the activity
        this.view.setOnTouchListener(null)
        val message = errorMessage + ". closing activity. message: " + this.activity.redirectScript
        ErrorReporter.logEvent(
            "TRDialogActivity.onTouchListener",
            message,
            null,
            "orca_revive",
            "revive_attempt",
            null
        )
        this.orchestrator.restart()
        this.activity.dismissAndFinish()
    }
}
