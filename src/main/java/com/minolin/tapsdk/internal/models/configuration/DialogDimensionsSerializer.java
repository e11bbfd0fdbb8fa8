/*
 * Converts DialogDimensions values to and from a serial format with one required float element,
 * height. Unlike the optional elements of the other serializers here, height is always written and
 * must be present when reading. Decoding only gathers the value and its presence bit, and the
 * DialogDimensions constructor throws when the bit is missing.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class DialogDimensionsSerializer implements GeneratedSerializer {
    public static final DialogDimensionsSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        DialogDimensionsSerializer dialogDimensionsSerializer = new DialogDimensionsSerializer();
        instance = dialogDimensionsSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.DialogDimensions", dialogDimensionsSerializer, 1);
        // false marks height as required, so the descriptor reports it as non-optional.
        pluginGeneratedSerialDescriptor.addElement("height", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Not wrapped nullable, matching the primitive float field.
        return new KSerializer[]{FloatSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor descriptor = DialogDimensionsSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        // Bit mask of the elements that have been read.
        int seen = 1;
        float height;
        // Sequential mode always reads height, so seen keeps its starting value of 1.
        if (composite.decodeSequentially()) {
            height = composite.decodeFloatElement(descriptor, 0);
        } else {
            // 0.0 is only a placeholder. If height never arrives, seen stays 0 and the constructor
            // throws before the value is used.
            height = 0.0F;
            boolean reading = true;
            seen = 0;

            while (reading) {
                int index = composite.decodeElementIndex(descriptor);
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }

                    height = composite.decodeFloatElement(descriptor, 0);
                    seen = 1;
                }
            }
        }

        composite.endStructure(descriptor);
        return new DialogDimensions(seen, height);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        DialogDimensions dimensions = (DialogDimensions) value;
        PluginGeneratedSerialDescriptor descriptor = DialogDimensionsSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // Written unconditionally, with no default check, because the element is required.
        composite.encodeFloatElement(descriptor, 0, dimensions.height);
        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // DialogDimensions has no type parameters, so the default implementation's empty result
        // applies.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
