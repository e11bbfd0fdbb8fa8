/*
 * Returns TRConfigurationNavBarSerializer.INSTANCE as the serializer for TRConfigurationNavBar
 * values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class TRConfigurationNavBar$Companion {
    public final KSerializer<TRConfigurationNavBar> serializer() {
        return TRConfigurationNavBarSerializer.INSTANCE;
    }
}
