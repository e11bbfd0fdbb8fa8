/*
 * Converts AbandonNavItem values to and from a serial format with two optional, nullable elements:
 * a title string and a nested abandon_modal object. The nested object is delegated to
 * AbandonModalSerializer, so this descriptor and that one together define the full shape. Decoding
 * records which elements arrived in a bit mask passed to the AbandonNavItem constructor. Encoding
 * omits null elements unless the format encodes defaults.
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

public final class AbandonNavItemSerializer implements GeneratedSerializer {
    public static final AbandonNavItemSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        AbandonNavItemSerializer abandonNavItemSerializer = new AbandonNavItemSerializer();
        instance = abandonNavItemSerializer;
        // The element count 2 must match the two addElement calls. title is index 0 (mask bit 1)
        // and abandon_modal is index 1 (mask bit 2).
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.AbandonNavItem", abandonNavItemSerializer, 2);
        pluginGeneratedSerialDescriptor.addElement("title", true);
        pluginGeneratedSerialDescriptor.addElement("abandon_modal", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Element 1 reuses AbandonModalSerializer's instance, wrapped nullable so a null modal is
        // accepted.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(AbandonModalSerializer.instance)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor descriptor = AbandonNavItemSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        String title;
        // Declared as Object and cast to AbandonModal when the item is built at the end.
        Object abandonModal;
        // Bit mask of the elements that have been read.
        int seen;
        if (composite.decodeSequentially()) {
            title = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
            abandonModal = composite.decodeNullableSerializableElement(descriptor, 1, AbandonModalSerializer.instance, null);
            // 3 is binary 11, marking both elements as present.
            seen = 3;
        } else {
            boolean reading = true;
            seen = 0;
            title = null;
            abandonModal = null;

            while (reading) {
                int index = composite.decodeElementIndex(descriptor);
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        if (index == 1) {
                            // The decoded modal replaces any earlier one, so if abandon_modal
                            // repeats, the last one is kept.
                            abandonModal = composite.decodeNullableSerializableElement(descriptor, 1, AbandonModalSerializer.instance, abandonModal);
                            seen |= 2;
                        } else {
                            // An index the descriptor does not know is an error.
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        title = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, title);
                        seen |= 1;
                    }
                }
            }
        }

        composite.endStructure(descriptor);
        // The cast restores the nested type. The modal is null when the element was absent or
        // explicitly null.
        return new AbandonNavItem(seen, title, (AbandonModal) abandonModal);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        AbandonNavItem item = (AbandonNavItem) value;
        PluginGeneratedSerialDescriptor descriptor = AbandonNavItemSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        if (composite.shouldEncodeElementDefault(descriptor, 0) || item.title != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, item.title);
        }
        // The nested modal is written through AbandonModalSerializer, which in turn skips its own
        // null fields unless defaults are encoded.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || item.abandonModal != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, AbandonModalSerializer.instance, item.abandonModal);
        }
        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // AbandonNavItem has no type parameters, so the default implementation's empty result
        // applies.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
