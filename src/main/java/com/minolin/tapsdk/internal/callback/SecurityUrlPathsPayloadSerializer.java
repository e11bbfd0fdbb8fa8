/*
 * Converts SecurityUrlPathsPayload to and from kotlinx.serialization formats as one optional
 * element, url_paths, which holds a nullable array of strings. childSerializers, deserialize and
 * serialize each build their own array serializer over String elements, and all three address the
 * element by index 0 as set in the static descriptor. Decoding passes a presence flag of 0 or 1,
 * together with the array, to the payload constructor.
 */
package com.minolin.tapsdk.internal.callback;

import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ReferenceArraySerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class SecurityUrlPathsPayloadSerializer implements GeneratedSerializer<SecurityUrlPathsPayload> {
    public static final SecurityUrlPathsPayloadSerializer INSTANCE = new SecurityUrlPathsPayloadSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        // The array serializer is given the String class so it can build a typed String array
        // rather than a plain object array.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(new ReferenceArraySerializer<>(Reflection.getOrCreateKotlinClass(String.class), StringSerializer.INSTANCE))};
    }

    @Override
    public final SecurityUrlPathsPayload deserialize(Decoder decoder) {
        SerialDescriptor descriptor = this.getDescriptor();
        CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
        // Starts at 1 because the sequential path always reads the one element; the loop path
        // resets it to 0 and sets it only when url_paths appears.
        int seenFields = 1;
        Object urlPaths;
        if (compositeDecoder.decodeSequentially()) {
            urlPaths = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, new ReferenceArraySerializer<>(Reflection.getOrCreateKotlinClass(String.class), StringSerializer.INSTANCE), null);
        } else {
            boolean decoding = true;
            seenFields = 0;
            urlPaths = null;

            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(descriptor);
                // The value -1 marks the end of the structure and stops the loop.
                if (index != -1) {
                    if (index != 0) {
                        // An index the descriptor does not know is an error.
                        throw new UnknownFieldException(index);
                    }

                    // For input {"url_paths":["a","b"]}, this yields a two-element String array
                    // and the flag becomes 1; for {}, the loop ends at once with null and a flag
                    // of 0.
                    urlPaths = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, new ReferenceArraySerializer<>(Reflection.getOrCreateKotlinClass(String.class), StringSerializer.INSTANCE), urlPaths);
                    seenFields = 1;
                } else {
                    decoding = false;
                }
            }
        }

        compositeDecoder.endStructure(descriptor);
        // The cast holds because the array serializer was given the String class.
        return new SecurityUrlPathsPayload(seenFields, (String[]) urlPaths);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, SecurityUrlPathsPayload value) {
        SerialDescriptor descriptor = this.getDescriptor();
        CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
        // A null array is written only when the encoder asks for default values; a non-null array
        // is always written, even if it is empty.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.urlPaths != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, new ReferenceArraySerializer<>(Reflection.getOrCreateKotlinClass(String.class), StringSerializer.INSTANCE), value.urlPaths);
        }
        compositeEncoder.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        // The single element is marked optional, so input may omit url_paths entirely.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.callback.SecurityUrlPathsPayload", INSTANCE, 1);
        serialDescriptor.addElement("url_paths", true);
        descriptor = serialDescriptor;
    }
}
