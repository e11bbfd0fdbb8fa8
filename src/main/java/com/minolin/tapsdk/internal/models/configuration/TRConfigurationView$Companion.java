/*
 * Returns TRConfigurationViewSerializer.INSTANCE as the serializer for TRConfigurationView values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRConfigurationView$Companion {
    public final KSerializer<TRConfigurationView> serializer() {
        return TRConfigurationViewSerializer.INSTANCE;
    }
}
