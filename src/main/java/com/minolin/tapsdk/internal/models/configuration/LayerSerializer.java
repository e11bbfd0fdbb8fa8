/*
 * Converts a Layer holding one nullable Float, serialized under the key "corner_radius", to and
 * from any kotlinx.serialization format. deserialize reads that single element and records in bit
 * 0 of a mask whether it was present, then builds the Layer from the mask and value. serialize
 * writes the element only when it is non-null or the encoder wants defaults.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class LayerSerializer implements GeneratedSerializer {
    public static final LayerSerializer INSTANCE = new LayerSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        // The single entry must stay at index 0 to match the one element added to the descriptor.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(FloatSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(fd);
        final boolean decodeSequentially = beginStructure.decodeSequentially();
        Float cornerRadius = null;
        int n = 0;
        // In sequential mode the element is always supplied, so the mask is 1 without checking.
        if (decodeSequentially) {
            cornerRadius = (Float) beginStructure.decodeNullableSerializableElement(fd, 0, FloatSerializer.INSTANCE, null);
            n = 1;
        } else {
            boolean k = true;
            int n2 = 0;
            while (k) {
                // Only index 0 or -1 is expected; an empty object ends at once with n 0 and
                // cornerRadius null, while {"corner_radius":4.0} gives n 1.
                final int elementIndex = beginStructure.decodeElementIndex(fd);

                if (elementIndex == -1) {
                    k = false;
                } else if (elementIndex != 0) {
                    // An index the descriptor does not know is an error.
                    throw new UnknownFieldException(elementIndex);
                } else {
                    cornerRadius = beginStructure.decodeNullableSerializableElement(fd, 0, FloatSerializer.INSTANCE, cornerRadius);
                    n2 |= 0x1;
                }
            }
            n = n2;
        }
        beginStructure.endStructure(fd);
        return new Layer(n, cornerRadius);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final Layer layer = (Layer) o;
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(fd);
        // Leaves the key out for a null radius unless the encoder requests defaults.
        if (beginStructure.shouldEncodeElementDefault(fd, 0) || layer.cornerRadius != null) {
            beginStructure.encodeNullableSerializableElement(fd, 0, FloatSerializer.INSTANCE, layer.cornerRadius);
        }
        beginStructure.endStructure(fd);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        // The Kotlin field cornerRadius appears in serialized form under the descriptor name
        // "corner_radius"; the true flag lets input omit it.
        final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.Layer", INSTANCE, 1);
        serialDescriptor.addElement("corner_radius", true);
        descriptor = serialDescriptor;
    }
}
