/*
 * Returns the single shared TRSdkFeatureToggleSerializer, which reads and writes ConfigParameter
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRSdkFeatureToggle$Companion {
    public final KSerializer<ConfigParameter> serializer() {
        return TRSdkFeatureToggleSerializer.instance;
    }
}
