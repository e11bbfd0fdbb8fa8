/*
 * Returns TRConfigurationAnimationSerializer.INSTANCE as the serializer for
 * TRConfigurationAnimation values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRConfigurationAnimation$Companion {
    public final KSerializer<TRConfigurationAnimation> serializer() {
        return TRConfigurationAnimationSerializer.INSTANCE;
    }
}
