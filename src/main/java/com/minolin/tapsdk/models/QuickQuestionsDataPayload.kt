/*
 * Holds one quick-questions survey record for kotlinx.serialization, with each property written
 * and read under the snake_case JSON key named in its SerialName.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so the constructor needs all twelve; only complete and
 * target_audience accept null, and seen_at is kept as a plain string.
 */
@Serializable
data class QuickQuestionsDataPayload(
    @SerialName("survey_identifier") val surveyIdentifier: String,
    @SerialName("app_name") val appName: String,
    @SerialName("api_token") val apiToken: String,
    @SerialName("sdk_version") val sdkVersion: String,
    @SerialName("platform") val platform: String,
    @SerialName("placement_tag") val placementTag: String,
    @SerialName("user_identifier") val userIdentifier: String,
    @SerialName("user_locale") val userLocale: String,
    @SerialName("seen_at") val seenAt: String,
    @SerialName("complete") val complete: Complete?,
    @SerialName("questions") val questions: List<QuickQuestionsDataPayloadQuestion>,
    @SerialName("target_audience") val targetAudience: List<QuickQuestionsDataPayloadTargetFilter>?,
)
