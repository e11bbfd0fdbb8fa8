/*
 * Converts TRInitPayload values to and from kotlinx.serialization formats as a structure of five
 * optional, nullable elements: status, user_identifier, server_to_server, log_level and
 * hard_reset_date. One static serializer instance and one descriptor are shared by all methods.
 * Element indices 0 to 4 must agree across the descriptor, childSerializers, deserialize and
 * serialize. Decoding collects each value into a local, tracks which keys appeared in a bitmask
 * with one bit per index, and hands both to the TRInitPayload constructor. Encoding writes the
 * elements in index order and leaves out null ones unless the encoder asks for defaults.
 */
package com.minolin.tapsdk.internal.models;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class TRInitPayloadSerializer implements GeneratedSerializer {
    /**
     * Singleton returned by the companion's serializer(). It is built first because the descriptor
     * is constructed with it.
     */
    public static final TRInitPayloadSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TRInitPayloadSerializer tRInitPayloadSerializer = new TRInitPayloadSerializer();
        INSTANCE = tRInitPayloadSerializer;
        // Five declared elements, matching the five addElement calls. Every element is flagged
        // optional, so a format may omit any of them.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TRInitPayload", tRInitPayloadSerializer, 5);
        // Indices follow call order: status is 0, user_identifier 1, server_to_server 2, log_level
        // 3 and hard_reset_date 4.
        pluginGeneratedSerialDescriptor.addElement("status", true);
        pluginGeneratedSerialDescriptor.addElement("user_identifier", true);
        pluginGeneratedSerialDescriptor.addElement("server_to_server", true);
        pluginGeneratedSerialDescriptor.addElement("log_level", true);
        pluginGeneratedSerialDescriptor.addElement("hard_reset_date", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] typeParametersSerializers() {
        // The model has no type parameters, so the interface default is used.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // Types by index are nullable Int, String, Boolean, Int and Long. One IntSerializer serves
        // both status and log_level.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        int i;
        Object status;
        Object userIdentifier;
        Object serverToServer;
        Object logLevel;
        Object hardResetDate;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(desc);
        // In sequential mode all five elements are read in order and the mask is 31, which sets
        // the five low bits (1+2+4+8+16).
        if (compositeDecoder.decodeSequentially()) {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            status = compositeDecoder.decodeNullableSerializableElement(desc, 0, intSerializer, null);
            userIdentifier = compositeDecoder.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, null);
            serverToServer = compositeDecoder.decodeNullableSerializableElement(desc, 2, BooleanSerializer.INSTANCE, null);
            logLevel = compositeDecoder.decodeNullableSerializableElement(desc, 3, intSerializer, null);
            hardResetDate = compositeDecoder.decodeNullableSerializableElement(desc, 4, LongSerializer.INSTANCE, null);
            i = 31;
        } else {
            boolean decoding = true;
            status = null;
            userIdentifier = null;
            serverToServer = null;
            logLevel = null;
            hardResetDate = null;
            i = 0;
            // In unordered mode the loop runs until decodeElementIndex returns -1 and sets bit 1
            // << index for each element read. Keys that never appear leave their local null and
            // their bit clear.
            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(desc);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    // The earlier value is passed back in, so a repeated key is decoded with it as
                    // the previous value. The same holds for the other four cases.
                    status = compositeDecoder.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, status);
                    i |= 1;
                } else if (index == 1) {
                    userIdentifier = compositeDecoder.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, userIdentifier);
                    i |= 2;
                } else if (index == 2) {
                    serverToServer = compositeDecoder.decodeNullableSerializableElement(desc, 2, BooleanSerializer.INSTANCE, serverToServer);
                    i |= 4;
                } else if (index == 3) {
                    logLevel = compositeDecoder.decodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, logLevel);
                    i |= 8;
                } else if (index != 4) {
                    // Indices outside -1 to 4 are rejected.
                    throw new UnknownFieldException(index);
                } else {
                    hardResetDate = compositeDecoder.decodeNullableSerializableElement(desc, 4, LongSerializer.INSTANCE, hardResetDate);
                    i |= 16;
                }
            }
        }
        // The structure is closed only after all elements are read and before the payload is
        // constructed.
        compositeDecoder.endStructure(desc);
        // Example: input with only status and log_level gives mask 1 | 8 = 9, and the other three
        // values are null. The locals are typed Object, so each is cast to its boxed type here.
        return new TRInitPayload(i, (Integer) status, (String) userIdentifier, (Boolean) serverToServer, (Integer) logLevel, (Long) hardResetDate);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object value) {
        TRInitPayload tRInitPayload = (TRInitPayload) value;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(desc);
        // Each element below follows the same rule: a null value is omitted unless the encoder
        // asks to write defaults. Under an encoder that skips defaults, an all-null payload emits
        // an empty structure.
        if (compositeEncoder.shouldEncodeElementDefault(desc, 0) || tRInitPayload.status != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, tRInitPayload.status);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 1) || tRInitPayload.userIdentifier != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, tRInitPayload.userIdentifier);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 2) || tRInitPayload.serverToServer != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 2, BooleanSerializer.INSTANCE, tRInitPayload.serverToServer);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 3) || tRInitPayload.logLevel != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, tRInitPayload.logLevel);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 4) || tRInitPayload.hardResetDate != null) {
            // hard_reset_date goes through LongSerializer, so it is written as a plain integer,
            // not as text.
            compositeEncoder.encodeNullableSerializableElement(desc, 4, LongSerializer.INSTANCE, tRInitPayload.hardResetDate);
        }
        compositeEncoder.endStructure(desc);
    }
}
