package com.minolin.tapsdk.internal

/**
 * Which content screen is open; value is the name sent with events.
 */
enum class SdkMode(val value: String) {
    NONE("none"),
    SURVEY_WALL("survey_wall"),
    INTERSTITIAL("interstitial"),
}
