/*
 * Returns TRConfigurationSlideSerializer.INSTANCE as the serializer for TRConfigurationSlide
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRConfigurationSlide$Companion {
    public final KSerializer<TRConfigurationSlide> serializer() {
        return TRConfigurationSlideSerializer.INSTANCE;
    }
}
