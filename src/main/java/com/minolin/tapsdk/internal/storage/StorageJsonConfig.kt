package com.minolin.tapsdk.internal.storage

import kotlinx.serialization.json.JsonBuilder

/**
 * JSON builder configuration
 */
val StorageJsonConfig: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
}
