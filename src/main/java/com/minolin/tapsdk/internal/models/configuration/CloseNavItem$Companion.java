/*
 * Supplies CloseNavItemSerializer's single shared instance as the serializer for CloseNavItem
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class CloseNavItem$Companion {
    public final KSerializer<CloseNavItem> serializer() {
        return CloseNavItemSerializer.instance;
    }
}
