package com.minolin.tapsdk.internal.storage

import kotlinx.serialization.json.JsonBuilder

/**
 * JSON builder configuration used by [ParameterRegistry]
 */
val StorageJsonConfigAlt: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
}
