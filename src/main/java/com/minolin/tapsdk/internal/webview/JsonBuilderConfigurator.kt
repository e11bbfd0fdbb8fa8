/*
 * Configures JSON decoding to skip input keys that the target type lacks.
 */
package com.minolin.tapsdk.internal.webview

import kotlinx.serialization.json.JsonBuilder

object JsonBuilderConfigurator : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.ignoreUnknownKeys = true
  }
}
