/*
 * Supplies AbandonNavItemSerializer's single shared instance as the serializer for AbandonNavItem
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class AbandonNavItem$Companion {
    public final KSerializer<AbandonNavItem> serializer() {
        return AbandonNavItemSerializer.instance;
    }
}
