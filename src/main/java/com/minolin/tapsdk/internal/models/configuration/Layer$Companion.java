/*
 * Returns LayerSerializer.INSTANCE as the serializer for Layer values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class Layer$Companion {
    public final KSerializer<Layer> serializer() {
        return LayerSerializer.INSTANCE;
    }
}
