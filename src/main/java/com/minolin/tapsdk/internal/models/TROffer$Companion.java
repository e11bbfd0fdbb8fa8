/*
 * Returns TROfferSerializer.INSTANCE as the kotlinx.serialization serializer for TROffer values.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;

public final class TROffer$Companion {
    public final KSerializer<TROffer> serializer() {
        return TROfferSerializer.INSTANCE;
    }
}
