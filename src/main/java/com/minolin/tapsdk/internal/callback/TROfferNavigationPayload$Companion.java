/*
 * Returns the single shared TROfferNavigationPayloadSerializer instance used for
 * TROfferNavigationPayload values.
 */
package com.minolin.tapsdk.internal.callback;

import kotlinx.serialization.KSerializer;

public final class TROfferNavigationPayload$Companion {
    public final KSerializer<TROfferNavigationPayload> serializer() {
        return TROfferNavigationPayloadSerializer.INSTANCE;
    }
}
