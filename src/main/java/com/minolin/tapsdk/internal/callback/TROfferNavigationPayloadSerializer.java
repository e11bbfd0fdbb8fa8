/*
 * Converts TROfferNavigationPayload to and from kotlinx.serialization formats as a single optional
 * nullable string element, offer_url, at index 0 of the static descriptor. Decoding reads that
 * element either directly or through an index loop, then hands the value and a presence flag of 0
 * or 1 to the payload constructor. Encoding writes the value back under the same index.
 */
package com.minolin.tapsdk.internal.callback;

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

public final class TROfferNavigationPayloadSerializer implements GeneratedSerializer<TROfferNavigationPayload> {
    /**
     * INSTANCE is assigned before the static block runs, so the descriptor receives this
     * serializer rather than null.
     */
    public static final TROfferNavigationPayloadSerializer INSTANCE = new TROfferNavigationPayloadSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final TROfferNavigationPayload deserialize(Decoder decoder) {
        SerialDescriptor descriptor = this.getDescriptor();
        CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
        // Preset to 1 for the sequential path, which always reads the element; the loop path
        // resets it to 0.
        int seenFields = 1;
        Object offerUrl;
        if (compositeDecoder.decodeSequentially()) {
            offerUrl = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
        } else {
            boolean decoding = true;
            seenFields = 0;
            offerUrl = null;

            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(descriptor);
                // A value of -1 ends the loop; for {"offer_url":"x"}, one pass stores "x" and sets
                // the flag to 1, while for {} offerUrl stays null and the flag stays 0.
                if (index != -1) {
                    if (index != 0) {
                        // An index the descriptor does not know is an error.
                        throw new UnknownFieldException(index);
                    }

                    offerUrl = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, offerUrl);
                    seenFields = 1;
                } else {
                    decoding = false;
                }
            }
        }

        // Must follow the last read so the decoder can close the structure before the payload is
        // built.
        compositeDecoder.endStructure(descriptor);
        return new TROfferNavigationPayload(seenFields, (String) offerUrl);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, TROfferNavigationPayload value) {
        SerialDescriptor descriptor = this.getDescriptor();
        CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
        // A null offer_url is written only when the encoder asks for default values, so JSON with
        // default settings leaves the key out.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.offerUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.offerUrl);
        }
        compositeEncoder.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.callback.TROfferNavigationPayload", INSTANCE, 1);
        // Marked optional, so input that lacks offer_url still decodes.
        serialDescriptor.addElement("offer_url", true);
        descriptor = serialDescriptor;
    }
}
