/*
 * Hands out the single shared TRInitPayloadSerializer instance as the serializer for TRInitPayload
 * values.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;

public final class TRInitPayload$Companion {
    public final KSerializer<TRInitPayload> serializer() {
        return TRInitPayloadSerializer.INSTANCE;
    }
}
