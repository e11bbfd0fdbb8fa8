/*
 * Returns FrameSerializer.INSTANCE as the serializer for Frame values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class Frame$Companion {
    public final KSerializer<Frame> serializer() {
        return FrameSerializer.INSTANCE;
    }
}
