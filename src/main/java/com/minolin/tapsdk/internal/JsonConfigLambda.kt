/*
 * Sets up a kotlinx.serialization Json builder so that decoding skips keys with no matching
 * property instead of failing.
 */
package com.minolin.tapsdk.internal

import kotlinx.serialization.json.JsonBuilder

internal object JsonConfigLambda : (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.apply {
            ignoreUnknownKeys = true
        }
    }
}
