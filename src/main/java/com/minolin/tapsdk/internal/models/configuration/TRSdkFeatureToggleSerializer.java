/*
 * Converts ConfigParameter values to and from a serial format under a descriptor with two optional
 * elements: a nullable name string and a non-nullable is_enabled boolean. Decoding gathers both
 * values plus a bit mask of which elements arrived, and passes all three to the ConfigParameter
 * constructor. Encoding skips a null name unless the format asks for defaults.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class TRSdkFeatureToggleSerializer implements GeneratedSerializer {
    public static final TRSdkFeatureToggleSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TRSdkFeatureToggleSerializer tRSdkFeatureToggleSerializer = new TRSdkFeatureToggleSerializer();
        instance = tRSdkFeatureToggleSerializer;
        // The serial name and element names define the shape that is read and written, apart from
        // the ConfigParameter class name. name is index 0 (bit 1) and is_enabled is index 1 (bit
        // 2).
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRSdkFeatureToggle", tRSdkFeatureToggleSerializer, 2);
        pluginGeneratedSerialDescriptor.addElement("name", true);
        pluginGeneratedSerialDescriptor.addElement("is_enabled", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // is_enabled uses the plain boolean serializer, so unlike name it is not wrapped nullable.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BooleanSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor descriptor = TRSdkFeatureToggleSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        String name;
        boolean enabled;
        // Bit mask of the elements that have been read.
        int seen;
        if (composite.decodeSequentially()) {
            name = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
            enabled = composite.decodeBooleanElement(descriptor, 1);
            // 3 is binary 11, marking both elements as read.
            seen = 3;
        } else {
            boolean reading = true;
            // false is the placeholder when is_enabled is absent. In that case bit 2 stays clear
            // in seen, and both values go to the constructor.
            enabled = false;
            seen = 0;
            name = null;
            while (reading) {
                int index = composite.decodeElementIndex(descriptor);
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        if (index == 1) {
                            // A repeated is_enabled overwrites the earlier value.
                            enabled = composite.decodeBooleanElement(descriptor, 1);
                            seen |= 2;
                        } else {
                            // An index the descriptor does not know is an error.
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        name = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, name);
                        seen |= 1;
                    }
                }
            }
        }

        composite.endStructure(descriptor);
        // Example: input holding only name visits index 0, so seen is 1 and enabled is still the
        // false placeholder when passed on.
        return new ConfigParameter(seen, name, enabled);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        ConfigParameter toggle = (ConfigParameter) value;
        PluginGeneratedSerialDescriptor descriptor = TRSdkFeatureToggleSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        if (composite.shouldEncodeElementDefault(descriptor, 0) || toggle.name != null) {
            // A null name is skipped in formats that omit defaults.
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, toggle.name);
        }
        // Enabled is the default, so a toggle is only written when disabled unless defaults are encoded.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || !toggle.enabled) {
            composite.encodeBooleanElement(descriptor, 1, toggle.enabled);
        }
        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // ConfigParameter has no type parameters, so the default implementation's empty result
        // applies.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
