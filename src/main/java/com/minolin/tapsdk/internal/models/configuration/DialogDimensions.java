/*
 * Holds a single required float height. An instance is built only when the decoder's mask shows
 * height was present, and instances are compared by that height.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.internal.PluginExceptionsKt;

public final class DialogDimensions {
    public static final DialogDimensions$Companion Companion = new DialogDimensions$Companion();
    public final float height;

    /**
     * seen is the bit mask from DialogDimensionsSerializer, in which bit 1 stands for height.
     */
    public DialogDimensions(int seen, float height) {
        // The height element is required.
        if (1 != (seen & 1)) {
            // Without bit 1 this throws a MissingFieldException for the descriptor, so no instance
            // is built.
            PluginExceptionsKt.throwMissingFieldException(seen, 1, DialogDimensionsSerializer.descriptor);
        }
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DialogDimensions)) {
            return false;
        } else {
            DialogDimensions dimensions = (DialogDimensions) other;
            // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
            // hashCode follows the same rule, so the two stay consistent.
            return Float.compare(height, dimensions.height) == 0;
        }
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(height);
    }

    @Override
    public final String toString() {
        return "DialogDimensions(height=" + this.height + ")";
    }
}
