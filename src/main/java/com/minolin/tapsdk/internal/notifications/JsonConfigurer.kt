package com.minolin.tapsdk.internal.notifications

import kotlinx.serialization.json.JsonBuilder

/**
 * Makes decoding skip JSON keys that the target type does not declare.
 */
object JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

}
