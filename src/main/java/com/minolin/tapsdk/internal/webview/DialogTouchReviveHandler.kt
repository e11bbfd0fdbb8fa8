package com.minolin.tapsdk.internal.webview

import android.view.View
import com.minolin.tapsdk.internal.utils.ErrorReporter

/**
 * Callback for a revive attempt on the non-activity dialog. A true first argument is ignored;
 * otherwise touches are detached, the failure logged with the last redirect script, and the dialog
 * dismissed.
 */
internal class DialogTouchReviveHandler(
    private val view: View,
    private val dialog: NonActivityDialog,
    private val orchestrator: Orchestrator
) : (Boolean, String) -> Unit {
    override fun invoke(active: Boolean, errorMessage: String) {
        if (active) {
            return
        }

        // Revive failed: stop handling touches, report it and close the dialog
        view.setOnTouchListener(null)
        val message = errorMessage + ". closing dialog. message: " + dialog.redirectScript
        ErrorReporter.logEvent(
            "TRDialogNonActivity.onTouchListener",
            message,
            null,
            "orca_revive",
            "revive_attempt",
            null
        )
        orchestrator.restart()
        dialog.dismissDialog()
    }
}
