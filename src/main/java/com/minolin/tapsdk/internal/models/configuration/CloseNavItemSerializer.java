/*
 * Converts CloseNavItem values, whose only element is an optional, nullable title, to and from a
 * serial format. With one element the mask has a single bit. Decoding sets it to 1 once title is
 * seen and leaves it 0 otherwise. serialize leaves out a null title unless the format encodes
 * defaults.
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

public final class CloseNavItemSerializer implements GeneratedSerializer {
    public static final CloseNavItemSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        CloseNavItemSerializer closeNavItemSerializer = new CloseNavItemSerializer();
        instance = closeNavItemSerializer;
        // The element count 1 matches the single title element at index 0.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.CloseNavItem", closeNavItemSerializer, 1);
        pluginGeneratedSerialDescriptor.addElement("title", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor descriptor = CloseNavItemSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        // Bit mask of the elements that have been read.
        int seen = 1;
        String title;
        // Sequential mode always reads the title, so seen keeps its starting value of 1.
        if (composite.decodeSequentially()) {
            title = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
        } else {
            boolean reading = true;
            seen = 0;
            title = null;

            while (reading) {
                int index = composite.decodeElementIndex(descriptor);
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        // An index the descriptor does not know is an error.
                        throw new UnknownFieldException(index);
                    }

                    // The last title read wins if the element repeats.
                    title = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, title);
                    // Plain assignment is enough because title owns the only bit.
                    seen = 1;
                }
            }
        }

        composite.endStructure(descriptor);
        // Empty input, such as {} in JSON, ends the loop at once and yields seen 0 with a null
        // title.
        return new CloseNavItem(seen, title);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        CloseNavItem item = (CloseNavItem) value;
        PluginGeneratedSerialDescriptor descriptor = CloseNavItemSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // A CloseNavItem with a null title encodes as an empty structure unless defaults are
        // requested.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || item.title != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, item.title);
        }
        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // CloseNavItem has no type parameters, so the default implementation's empty result
        // applies.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
