/*
 * Hands out the single shared OfferEventConfigurationSerializer instance as the
 * kotlinx.serialization serializer for OfferEventConfiguration values.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;

public final class OfferEventConfiguration$Companion {
    public final KSerializer<OfferEventConfiguration> serializer() {
        return OfferEventConfigurationSerializer.INSTANCE;
    }
}
