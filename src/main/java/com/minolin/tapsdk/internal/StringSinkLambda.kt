package com.minolin.tapsdk.internal

/**
 * Stateless singleton that passes each received string to TapSdkCore.loadConfiguration.
 */
internal object StringSinkLambda : (String) -> Unit {
    override fun invoke(str: String) {
        TapSdkCore.loadConfiguration(str)
    }
}
