/*
 * Supplies a JSON builder setup that ignores unknown keys while decoding.
 */
package com.minolin.tapsdk.internal.callback

import kotlinx.serialization.json.JsonBuilder

object JsonBuilderConfig:(JsonBuilder)-> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
