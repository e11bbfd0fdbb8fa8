package com.minolin.tapsdk.internal

/**
 * Same forwarding as LoadConfigurationLambda; both send strings into loadConfiguration.
 */
internal object StringSinkAltLambda : (String) -> Unit {
    override fun invoke(str: String) {
        TapSdkCore.loadConfiguration(str)
    }
}
