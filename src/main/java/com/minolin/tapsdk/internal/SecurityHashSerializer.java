/*
 * Converts SecurityHash objects to and from kotlinx.serialization formats such as JSON as three
 * optional nullable string elements: placement_tag, sec_token and sec_timestamp. The static
 * descriptor fixes their indexes at 0, 1 and 2, and childSerializers, deserialize and serialize
 * all address the elements by those indexes, so all four must change together. Decoding records
 * which elements were present in a bitmask, which it passes to the SecurityHash constructor with
 * the three values.
 */
package com.minolin.tapsdk.internal;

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

public final class SecurityHashSerializer implements GeneratedSerializer<SecurityHash> {
    /**
     * Static fields and the static block run in textual order, so INSTANCE is already set when the
     * block passes it to the descriptor.
     */
    public static final SecurityHashSerializer INSTANCE = new SecurityHashSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Holds one nullable string serializer per element, in descriptor index order 0, 1, 2.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public final SecurityHash deserialize(Decoder decoder) {
        SerialDescriptor descriptor = this.getDescriptor();
        CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
        // Bit 1 marks placement_tag, bit 2 sec_token and bit 4 sec_timestamp; for input holding
        // only sec_token and sec_timestamp, the mask ends as 2 | 4 = 6.
        int seenFields = 0;
        Object placementTag = null;
        Object secToken = null;
        Object secTimestamp = null;
        // Only a format that promises every element in descriptor order answers true here; then
        // all three elements are read by index without a loop.
        if (compositeDecoder.decodeSequentially()) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            placementTag = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
            secToken = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
            secTimestamp = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
            // All three elements were read, so every bit is set: 1 | 2 | 4 = 7.
            seenFields = 7;
        } else {
            boolean decoding = true;

            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(descriptor);
                // The library signals the end of the structure with -1, which ends the loop;
                // elements may arrive in any order, and an absent one stays null with its bit
                // clear.
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // An index the descriptor does not know is an error.
                                throw new UnknownFieldException(index);
                            }

                            secTimestamp = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, secTimestamp);
                            seenFields |= 4;
                        } else {
                            secToken = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, secToken);
                            seenFields |= 2;
                        }
                    } else {
                        placementTag = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, placementTag);
                        seenFields |= 1;
                    }
                } else {
                    decoding = false;
                }
            }
        }

        // Closes the structure opened by beginStructure; each beginStructure needs this matching
        // call.
        compositeDecoder.endStructure(descriptor);
        return new SecurityHash(seenFields, (String) placementTag, (String) secToken, (String) secTimestamp);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, SecurityHash value) {
        SerialDescriptor descriptor = this.getDescriptor();
        CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
        // An element is written when it is non-null or when the encoder asks for default values,
        // so with JSON's default settings a null field is left out.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.placementTag != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.placementTag);
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.secToken != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.secToken);
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.secTimestamp != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.secTimestamp);
        }
        compositeEncoder.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // The type has no type parameters, so the library default is used.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        // Elements are added in index order and each is marked optional, which lets input omit any
        // of them.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.SecurityHash", INSTANCE, 3);
        serialDescriptor.addElement("placement_tag", true);
        serialDescriptor.addElement("sec_token", true);
        serialDescriptor.addElement("sec_timestamp", true);
        descriptor = serialDescriptor;
    }
}
