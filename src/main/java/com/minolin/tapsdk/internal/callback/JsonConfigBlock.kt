/*
 * Configures a kotlinx JSON builder to ignore unknown keys when decoding.
 */
package com.minolin.tapsdk.internal.callback

import kotlinx.serialization.json.JsonBuilder

internal object JsonConfigBlock : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
