/*
 * Returns TROfferEventSerializer.INSTANCE as the kotlinx.serialization serializer for TROfferEvent
 * values.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;

public final class TROfferEvent$Companion {
    public final KSerializer<TROfferEvent> serializer() {
        return TROfferEventSerializer.INSTANCE;
    }
}
