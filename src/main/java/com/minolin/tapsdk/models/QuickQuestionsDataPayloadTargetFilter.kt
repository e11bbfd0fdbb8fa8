package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All four fields are required non-null strings, so a missing or null key makes decoding fail.
 */
@Serializable
data class QuickQuestionsDataPayloadTargetFilter(
    // The name of the attribute being filtered.
    @SerialName("filter_attribute_name")
    val filterAttributeName: String,

    // The operator used for the filter.
    @SerialName("filter_operator")
    val filterOperator: String,

    // The value to compare against.
    @SerialName("filter_value")
    val filterValue: String,

    // The user's actual value for the attribute.
    @SerialName("user_value")
    val userValue: String
)
