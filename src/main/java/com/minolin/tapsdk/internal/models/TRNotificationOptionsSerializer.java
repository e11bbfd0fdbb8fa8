/*
 * Converts TRNotificationOptions to and from kotlinx.serialization formats as a two-element
 * structure: a required boolean can_prompt and a required long reprompt_interval_seconds. A static
 * block builds the singleton and the shared descriptor. Deserialize reads both elements into
 * primitives and records which ones arrived in a two-bit mask. The TRNotificationOptions
 * constructor then rejects input that lacks either element. Serialize always writes both elements
 * in index order.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class TRNotificationOptionsSerializer implements GeneratedSerializer {
    /**
     * Singleton returned by the companion. TRNotificationSerializer also uses it, wrapped as
     * nullable, for its options element.
     */
    public static final TRNotificationOptionsSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TRNotificationOptionsSerializer tRNotificationOptionsSerializer = new TRNotificationOptionsSerializer();
        INSTANCE = tRNotificationOptionsSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TRNotificationOptions", tRNotificationOptionsSerializer, 2);
        // Both elements are flagged non-optional (false), which matches the constructor's check
        // that mask bits 1 and 2 are both set.
        pluginGeneratedSerialDescriptor.addElement("can_prompt", false);
        pluginGeneratedSerialDescriptor.addElement("reprompt_interval_seconds", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        // Neither serializer is wrapped in getNullable, since both fields are primitives. The
        // order matches indices 0 and 1.
        return new KSerializer[]{BooleanSerializer.INSTANCE, LongSerializer.INSTANCE};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        int i;
        long repromptIntervalSeconds;
        boolean canPrompt;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(desc);
        // Sequential mode reads both elements in order and sets the mask to 3.
        if (compositeDecoder.decodeSequentially()) {
            canPrompt = compositeDecoder.decodeBooleanElement(desc, 0);
            repromptIntervalSeconds = compositeDecoder.decodeLongElement(desc, 1);
            i = 3;
        } else {
            // The values 0 and false only fill the constructor arguments when a key is absent. The
            // mask, not these values, decides whether the constructor throws.
            repromptIntervalSeconds = 0L;
            boolean decoding = true;
            canPrompt = false;
            i = 0;
            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(desc);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    canPrompt = compositeDecoder.decodeBooleanElement(desc, 0);
                    i |= 1;
                } else if (index != 1) {
                    throw new UnknownFieldException(index);
                } else {
                    repromptIntervalSeconds = compositeDecoder.decodeLongElement(desc, 1);
                    i |= 2;
                }
            }
        }
        compositeDecoder.endStructure(desc);
        // Example: input with only can_prompt gives mask 1, so the constructor throws a
        // missing-field exception for the other element.
        return new TRNotificationOptions(i, canPrompt, repromptIntervalSeconds);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object value) {
        TRNotificationOptions tRNotificationOptions = (TRNotificationOptions) value;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(desc);
        // There is no default check here: both elements are written every time, in index order.
        compositeEncoder.encodeBooleanElement(desc, 0, tRNotificationOptions.canPrompt);
        compositeEncoder.encodeLongElement(desc, 1, tRNotificationOptions.repromptIntervalSeconds);
        compositeEncoder.endStructure(desc);
    }
}
