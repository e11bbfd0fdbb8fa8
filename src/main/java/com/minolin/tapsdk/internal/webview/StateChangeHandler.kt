/*
 * Applies back-button states to the activity: a closing state finishes it, abandon and close
 * states are stored in its surveyState, and any other state is ignored.
 */
package com.minolin.tapsdk.internal.webview

import com.minolin.tapsdk.internal.state.AbandonState
import com.minolin.tapsdk.internal.state.BackButtonState
import com.minolin.tapsdk.internal.state.ClosingState
import com.minolin.tapsdk.internal.state.CloseState

class StateChangeHandler(private val activity: TRWebViewActivity) : (BackButtonState) -> Unit {
  override fun invoke(state: BackButtonState) {
    when (state) {
      is ClosingState -> activity.finish()
      AbandonState -> activity.surveyState = AbandonState
      CloseState -> activity.surveyState = CloseState
      else -> {}
    }
  }

}
