/*
 * Makes a kotlinx.serialization Json builder ignore unknown keys instead of failing the decode.
 */
package com.minolin.tapsdk.internal.webview

import kotlinx.serialization.json.JsonBuilder

internal object JsonConfigurator : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
