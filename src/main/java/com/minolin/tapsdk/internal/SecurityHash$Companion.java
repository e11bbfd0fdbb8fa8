/*
 * Hands out the shared SecurityHashSerializer instance for the SecurityHash type.
 */
package com.minolin.tapsdk.internal;

import kotlinx.serialization.KSerializer;

public final class SecurityHash$Companion {
    public final KSerializer<SecurityHash> serializer() {
        return SecurityHashSerializer.INSTANCE;
    }
}
