/*
 * Returns RefreshNavItemSerializer.INSTANCE as the serializer for RefreshNavItem values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class RefreshNavItem$Companion {
    public final KSerializer<RefreshNavItem> serializer() {
        return RefreshNavItemSerializer.INSTANCE;
    }
}
