/*
 * Returns TRConfigurationSerializer.INSTANCE as the serializer for TRConfiguration values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRConfiguration$Companion {
    public final KSerializer<TRConfiguration> serializer() {
        return TRConfigurationSerializer.INSTANCE;
    }
}
