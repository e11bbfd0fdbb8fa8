/*
 * Returns the single shared SecurityUrlPathsPayloadSerializer instance used for
 * SecurityUrlPathsPayload values.
 */
package com.minolin.tapsdk.internal.callback;

import kotlinx.serialization.KSerializer;

public final class SecurityUrlPathsPayload$Companion {
    public final KSerializer<SecurityUrlPathsPayload> serializer() {
        return SecurityUrlPathsPayloadSerializer.INSTANCE;
    }
}
