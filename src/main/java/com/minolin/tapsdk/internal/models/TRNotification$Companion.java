package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;

public final class TRNotification$Companion {
    /**
     * Returns the shared INSTANCE field rather than building a new serializer.
     */
    public final KSerializer<TRNotification> serializer() {
        return TRNotificationSerializer.INSTANCE;
    }
}
