/*
 * Supplies AbandonModalSerializer's single shared instance as the serializer for AbandonModal
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class AbandonModal$Companion {
    public final KSerializer<AbandonModal> serializer() {
        return AbandonModalSerializer.instance;
    }
}
