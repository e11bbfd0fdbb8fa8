/*
 * Converts OfferEventConfiguration values to and from kotlinx.serialization formats as a structure
 * of two optional, nullable TRConfiguration elements named portrait and landscape. A static block
 * builds one serializer instance and one descriptor, and every method shares them. Element indices
 * 0 and 1 must line up across the descriptor, childSerializers, deserialize and serialize.
 * Decoding records which elements were present in a bitmask, with bit 1 for portrait and bit 2 for
 * landscape, and passes the mask with the values to the model's constructor. Encoding writes each
 * element only when it is non-null or when the encoder asks for default values.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import com.minolin.tapsdk.internal.models.configuration.TRConfiguration;
import com.minolin.tapsdk.internal.models.configuration.TRConfigurationSerializer;
import kotlinx.serialization.UnknownFieldException;

public final class OfferEventConfigurationSerializer implements GeneratedSerializer {
    /**
     * Singleton returned by the companion's serializer(). It is created before the descriptor
     * because the descriptor is constructed with a reference to it.
     */
    public static final OfferEventConfigurationSerializer INSTANCE;
    /**
     * Shape shared by every encode and decode call: the serial name plus two elements, both
     * flagged optional (true), so a format may omit either one.
     */
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        OfferEventConfigurationSerializer offerEventConfigurationSerializer = new OfferEventConfigurationSerializer();
        INSTANCE = offerEventConfigurationSerializer;
        // The declared element count of 2 must equal the number of addElement calls that follow.
        // Names are added in index order, so portrait is 0 and landscape is 1.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.OfferEventConfiguration", offerEventConfigurationSerializer, 2);
        pluginGeneratedSerialDescriptor.addElement("portrait", true);
        pluginGeneratedSerialDescriptor.addElement("landscape", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] typeParametersSerializers() {
        // The model has no type parameters, so the interface's default implementation is used.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        TRConfigurationSerializer tRConfigurationSerializer = TRConfigurationSerializer.INSTANCE;
        // Order must match the descriptor's element indices. Both entries wrap
        // TRConfigurationSerializer with getNullable, so an explicit null in the input decodes as
        // null.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(tRConfigurationSerializer), BuiltinSerializersKt.getNullable(tRConfigurationSerializer)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        int i;
        Object portrait;
        Object landscape;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(desc);
        // When the format promises every element in index order, each one is read directly and the
        // mask is set to 3, which marks both elements as present.
        if (compositeDecoder.decodeSequentially()) {
            TRConfigurationSerializer tRConfigurationSerializer = TRConfigurationSerializer.INSTANCE;
            portrait = compositeDecoder.decodeNullableSerializableElement(desc, 0, tRConfigurationSerializer, null);
            landscape = compositeDecoder.decodeNullableSerializableElement(desc, 1, tRConfigurationSerializer, null);
            i = 3;
        } else {
            boolean decoding = true;
            portrait = null;
            landscape = null;
            i = 0;
            // Otherwise elements can arrive in any order and some may be missing, so indices are
            // read until decodeElementIndex returns DECODE_DONE (-1).
            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(desc);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    // The value already read is passed back in, so a repeated portrait key is
                    // decoded with the earlier result as its previous value.
                    portrait = compositeDecoder.decodeNullableSerializableElement(desc, 0, TRConfigurationSerializer.INSTANCE, portrait);
                    i |= 1;
                } else if (index != 1) {
                    // Any index other than -1, 0 or 1 is rejected.
                    throw new UnknownFieldException(index);
                } else {
                    landscape = compositeDecoder.decodeNullableSerializableElement(desc, 1, TRConfigurationSerializer.INSTANCE, landscape);
                    i |= 2;
                }
            }
        }
        // The structure must be closed after the last element and before the model is built, so
        // the decoder consumes the end of the structure.
        compositeDecoder.endStructure(desc);
        // Example: input holding only landscape gives mask 2 and a null portrait.
        return new OfferEventConfiguration(i, (TRConfiguration) portrait, (TRConfiguration) landscape);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object value) {
        OfferEventConfiguration offerEventConfiguration = (OfferEventConfiguration) value;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(desc);
        // A null portrait is skipped unless the encoder asks for default values, while a non-null
        // one is always written. Landscape below follows the same rule.
        if (compositeEncoder.shouldEncodeElementDefault(desc, 0) || offerEventConfiguration.portrait != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 0, TRConfigurationSerializer.INSTANCE, offerEventConfiguration.portrait);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 1) || offerEventConfiguration.landscape != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 1, TRConfigurationSerializer.INSTANCE, offerEventConfiguration.landscape);
        }
        compositeEncoder.endStructure(desc);
    }
}
