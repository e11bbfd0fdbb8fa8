/*
 * Applies back-button state updates to a non-activity dialog, the same way the activity observer
 * does but through a NonActivityDialog host. A closing state calls the host's dismissDialog.
 * Abandon and close states are stored as the host's backButtonState. A dimensions state resizes
 * the window on the main thread: it saves the pixel height as savedHeight, anchors the window
 * bottom-start, and animates only while the host's animateResize flag is set.
 */
package com.minolin.tapsdk.internal.webview

import android.animation.ValueAnimator
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.internal.state.AbandonState
import com.minolin.tapsdk.internal.state.BackButtonState
import com.minolin.tapsdk.internal.state.CloseState
import com.minolin.tapsdk.internal.state.ClosingState
import com.minolin.tapsdk.internal.state.DimensionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements a function of BackButtonState, so it can be registered as a state callback. It writes
 * to the host and reads and updates the dialog's window attributes.
 */
internal class DialogStateObserver(private val host: NonActivityDialog, private val dialog: Dialog) : (BackButtonState) -> Unit {
        override fun invoke(state: BackButtonState) {
            when (state) {
                is ClosingState -> {
                    host.dismissDialog()
                }
                AbandonState -> {
                    host.backButtonState = AbandonState
                }
                CloseState -> {
                    host.backButtonState = CloseState
                }
                is DimensionsState -> {
                    // Resize the dialog window to the requested height, anchored bottom-start
                    CoroutineScope(Dispatchers.Main).launch {
                        state.height.let {
                            // The height is converted through NonActivityDialog.toPixels and kept
                            // as savedHeight before any window change.
                            val intValue = NonActivityDialog.toPixels(it)!!
                            host.savedHeight = intValue
                            val window = dialog.window
                            val lp: WindowManager.LayoutParams? = window?.attributes
                            lp?.gravity = GRAVITY_CONST
                            // The gravity is applied before the height branch, so both the
                            // animated and the direct resize keep the bottom-start anchor.
                            window?.attributes = lp

                            // Only the first resize while animateResize is true animates.
                            // Clearing the flag makes later resizes set the height at once.
                            if (host.animateResize) {
                                host.animateResize = false
                                // Runs from the current window height, or from 0 without
                                // attributes, to the target over 20 ms. For example, going from
                                // 300 to 800 writes each intermediate height on each frame.
                                ValueAnimator.ofInt(lp?.height ?: 0, intValue).apply {
                                    duration = 20
                                    addUpdateListener { animation ->
                                        applyAnimatedHeight(lp, window, animation)
                                    }
                                    // If the window is already at the target height, the dialog
                                    // window animation style is set on the params, since the
                                    // animator has no change to show.
                                    if (lp != null && lp.height == intValue) {
                                        lp.windowAnimations = R.style.DialogWindowAnimation
                                    }
                                    start()
                                }

                            } else {
                                lp?.height = intValue
                                window?.attributes = lp
                            }

                        }
                    }
                }
            }
        }

        /**
         * Stores the frame's integer value as the height and reassigns the attributes, so the
         * window picks up the change.
         */
        private fun applyAnimatedHeight(
            params: WindowManager.LayoutParams?,
            window: Window?,
            animation: ValueAnimator
        ) {
            params?.height = animation.animatedValue as Int
            window?.attributes = params
        }
    companion object {
        /**
         * These combined gravity flags pin the dialog window to its bottom and start edges.
         */
        const val GRAVITY_CONST = Gravity.START or Gravity.BOTTOM
    }
}
