/*
 * Hands out the shared TRNotificationOptionsSerializer singleton as the serializer for
 * TRNotificationOptions values.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;

public final class TRNotificationOptions$Companion {
    public final KSerializer<TRNotificationOptions> serializer() {
        return TRNotificationOptionsSerializer.INSTANCE;
    }
}
