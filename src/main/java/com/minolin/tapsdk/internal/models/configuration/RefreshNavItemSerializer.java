/*
 * Converts a RefreshNavItem, holding one nullable String under the key "image", to and from any
 * kotlinx.serialization format. deserialize builds the item from a presence mask and the decoded
 * string; serialize writes the string only when it is non-null or defaults are requested. The
 * descriptor built in the static block fixes "image" at index 0, which both directions rely on.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class RefreshNavItemSerializer implements GeneratedSerializer {
    public static final RefreshNavItemSerializer INSTANCE = new RefreshNavItemSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(fd);
        String s = null;
        boolean k = true;
        // Starts at 1 because sequential mode always supplies the element; the other branch resets
        // it to 0 and sets it back to 1 only when "image" is actually read.
        int n = 1;
        if (beginStructure.decodeSequentially()) {
            s = beginStructure.decodeNullableSerializableElement(fd, 0, StringSerializer.INSTANCE, null);
        } else {
            n = 0;
            // For {} the loop ends at once, giving n 0 and s null; for {"image":"a.png"} it gives
            // n 1.
            while (k) {
                final int elementIndex = beginStructure.decodeElementIndex(fd);
                if (elementIndex == -1) {
                    k = false;
                } else {
                    if (elementIndex == 0) {
                        s = beginStructure.decodeNullableSerializableElement(fd, 0, StringSerializer.INSTANCE, s);
                        n = 1;
                        // Skips the throw below and goes back to read the next index.
                        continue;
                    }

                    // An index the descriptor does not know is an error.
                    throw new UnknownFieldException(elementIndex);
                }
            }
        }
        beginStructure.endStructure(fd);
        return new RefreshNavItem(n, s);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final RefreshNavItem layer = (RefreshNavItem) o;
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(fd);
        // Without the defaults request, a null image produces no key at all.
        if (beginStructure.shouldEncodeElementDefault(fd, 0) || layer.image != null) {
            beginStructure.encodeNullableSerializableElement(fd, 0, StringSerializer.INSTANCE, layer.image);
        }
        beginStructure.endStructure(fd);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.RefreshNavItem", INSTANCE, 1);
        // The true flag lets input omit "image"; the local s then stays null.
        serialDescriptor.addElement("image", true);
        descriptor = serialDescriptor;
    }
}
