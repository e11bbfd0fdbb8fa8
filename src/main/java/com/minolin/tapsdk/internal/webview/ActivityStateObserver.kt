/*
 * Applies back-button state updates to the dialog activity. A closing state dismisses and finishes
 * the activity. Abandon and close states are stored as the activity's backButtonState. A
 * dimensions state resizes the dialog window on the main thread: it stores the pixel height as
 * heightOverride, pins the window to the bottom-start edge, and animates the height only while the
 * activity's animateResize flag is set.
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
 * Implements a function of BackButtonState, so an instance can be passed wherever such a callback
 * is accepted. It writes to the activity and reads and updates the dialog's window attributes.
 */
internal class ActivityStateObserver(private val activity: TRDialogActivity, private val dialog: Dialog) : (BackButtonState) -> Unit {
    override fun invoke(state: BackButtonState) {
        when (state) {
            is ClosingState -> {
                activity.dismissAndFinish()
            }
            AbandonState -> {
                activity.backButtonState = AbandonState
            }
            CloseState -> {
                activity.backButtonState = CloseState
            }
            is DimensionsState -> {
                // Resize the dialog window to the requested height, anchored bottom-start
                CoroutineScope(Dispatchers.Main).launch {
                    state.height.let {
                        // The height is converted through TRDialogActivity.dpToPx and saved on the
                        // activity before the window is changed.
                        val intValue = TRDialogActivity.dpToPx(it)!!
                        activity.heightOverride = intValue
                        val window = dialog.window
                        val lp: WindowManager.LayoutParams? = window?.attributes
                        lp?.gravity = GRAVITY_CONST
                        // The gravity is written back before the height branch, so the window is
                        // anchored whether or not the height animates.
                        window?.attributes = lp

                        // Only the first resize while animateResize is true animates. Clearing
                        // the flag makes later resizes set the height directly.
                        if (activity.animateResize) {
                            activity.animateResize = false
                            // Animates from the current window height, or from 0 when there are no
                            // attributes, to the target over 20 ms. For example, going from 0 to
                            // 600 pushes each intermediate value into the window on every frame.
                            ValueAnimator.ofInt(lp?.height ?: 0, intValue).apply {
                                duration = 20
                                addUpdateListener { animation ->
                                    applyAnimatedHeight(lp, window, animation)
                                }
                                // When the window already has the target height, there is nothing
                                // to grow, so the dialog window animation style is set on the
                                // params instead.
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
     * Copies the current integer frame value into the height and reassigns the attributes, so the
     * window applies the new height.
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
         * These combined gravity flags place the window at the bottom and start edges.
         */
        const val GRAVITY_CONST = Gravity.START or Gravity.BOTTOM
    }
}
