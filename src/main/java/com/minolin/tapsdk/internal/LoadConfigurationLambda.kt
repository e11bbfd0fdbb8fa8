/*
 * Function object of type (String) -> Unit that hands its configuration string to
 * TapSdkCore.loadConfiguration.
 */
package com.minolin.tapsdk.internal

internal object LoadConfigurationLambda : (String) -> Unit {
    override fun invoke(configuration: String) {
        TapSdkCore.loadConfiguration(configuration)
    }
}
