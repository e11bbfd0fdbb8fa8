/*
 * Holds one survey record as a kotlinx.serialization class: its app, user, placement, question and
 * audience data. Each property maps to a snake_case JSON key.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so under default settings every key must be present when
 * decoding. Only complete and targetAudience may hold null.
 */
@Serializable
data class QQPayload(
    @SerialName("survey_identifier")
    val surveyIdentifier: String,
    @SerialName("app_name")
    val appName: String,
    @SerialName("api_token")
    val apiToken: String,
    @SerialName("sdk_version")
    val sdkVersion: String,
    @SerialName("platform")
    val platform: String,
    @SerialName("placement_tag")
    val placementTag: String,
    @SerialName("user_identifier")
    val userIdentifier: String,
    @SerialName("user_locale")
    val userLocale: String,
    @SerialName("seen_at")
    val seenAt: String,
    @SerialName("complete")
    val complete: Complete?,
    @SerialName("questions")
    val questions: List<QuickQuestionsDataPayloadQuestion>,
    @SerialName("target_audience")
    val targetAudience : Array<Map<String, String>>?
)
