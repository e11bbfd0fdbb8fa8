package com.minolin.tapsdk.internal.webview

import com.minolin.tapsdk.internal.models.TRInitPayload
import com.minolin.tapsdk.internal.state.BackButtonState

/** Told what the page says about the content screen. */
typealias StateChangeListener = (BackButtonState) -> Unit

/** Told that the page has initialized. */
typealias InitCompleteHandler = (TRInitPayload) -> Unit
