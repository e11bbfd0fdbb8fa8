/*
 * Supplies DialogDimensionsSerializer's single shared instance as the serializer for
 * DialogDimensions values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;

public final class DialogDimensions$Companion {
    public final KSerializer<DialogDimensions> serializer() {
        return DialogDimensionsSerializer.instance;
    }
}
