package com.minolin.tapsdk.internal.state

enum class SdkState {
    not_started_yet,
    initializing,
    initialized,
    initialization_failed,
}

/**
 * The SDK's state, shared by TapSdkCore and its Orchestrator.
 */
class SdkStatusHolder {
    @Volatile
    var state: SdkState = SdkState.not_started_yet
}

enum class LogLevel {
    DEBUG,
    LOG,
    ERROR,
}

/**
 * The levels of captureSdkEvent's second argument.
 */
enum class LogLevel2 {
    LOG,
    ERROR,
}

/**
 * What the page says about the content screen: its back button closes (CloseState) or asks before
 * abandoning (AbandonState), the content is closing (ClosingState), or the content's height changed.
 */
sealed interface BackButtonState

object AbandonState : BackButtonState

object CloseState : BackButtonState

object ClosingState : BackButtonState

data class DimensionsState(val height: Float) : BackButtonState
