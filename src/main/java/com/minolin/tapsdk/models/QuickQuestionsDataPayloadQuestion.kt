package com.minolin.tapsdk.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Rating scale size and user answer accept null, but with no defaults every key is required under
 * default Json settings.
 */
@InternalSerializationApi
@Serializable
data class QuickQuestionsDataPayloadQuestion(
    // Unique identifier for the question.
    @SerialName("question_identifier")
    val questionIdentifier: String,

    // The text of the question.
    @SerialName("question_text")
    val questionText: String,

    // The type of the question.
    @SerialName("question_type")
    val questionType: String,

    // The size of the rating scale.
    @SerialName("rating_scale_size")
    val ratingScaleSize: Int?,

    @SerialName("user_answer")
    val userAnswer: UserAnswer?,
)
