/*
 * Converts TRNotificationItem values to and from kotlinx.serialization formats as a nine-element
 * structure. Five strings (identifier, title, body, command and scheduled_date) and the boolean
 * allow_in_app are marked non-optional and use plain serializers. placement_tag, image_url and
 * survey_id are optional nullable strings. Deserialize reads the elements into locals, sets bit 1
 * << index in a mask for each one read, and passes the mask and values to the TRNotificationItem
 * constructor. Serialize writes the required elements unconditionally, and writes the optional
 * ones only when they are non-null or when the encoder wants defaults. The static descriptor and
 * singleton are shared by every call.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class TRNotificationItemSerializer implements GeneratedSerializer {
    /**
     * Singleton that TRNotificationSerializer wraps in an ArrayListSerializer for its
     * notifications list. It is built before the descriptor, which holds a reference to it.
     */
    public static final TRNotificationItemSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TRNotificationItemSerializer tRNotificationItemSerializer = new TRNotificationItemSerializer();
        INSTANCE = tRNotificationItemSerializer;
        // Nine declared elements, one per addElement call below. The boolean on each call says
        // whether the element may be missing from input.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TRNotificationItem", tRNotificationItemSerializer, 9);
        pluginGeneratedSerialDescriptor.addElement("identifier", false);
        pluginGeneratedSerialDescriptor.addElement("title", false);
        pluginGeneratedSerialDescriptor.addElement("body", false);
        pluginGeneratedSerialDescriptor.addElement("command", false);
        pluginGeneratedSerialDescriptor.addElement("scheduled_date", false);
        // Only indices 5, 6 and 7 are optional. The required indices 0 to 4 and 8 correspond to
        // mask bits summing to 1+2+4+8+16+256 = 287.
        pluginGeneratedSerialDescriptor.addElement("placement_tag", true);
        pluginGeneratedSerialDescriptor.addElement("image_url", true);
        pluginGeneratedSerialDescriptor.addElement("survey_id", true);
        pluginGeneratedSerialDescriptor.addElement("allow_in_app", false);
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
        KSerializer kSerializer = StringSerializer.INSTANCE;
        // The order must match indices 0 to 8: five strings, three nullable strings, then a
        // boolean. The required strings are not wrapped in getNullable.
        return new KSerializer[]{kSerializer, kSerializer, kSerializer, kSerializer, kSerializer, BuiltinSerializersKt.getNullable(kSerializer), BuiltinSerializersKt.getNullable(kSerializer), BuiltinSerializersKt.getNullable(kSerializer), BooleanSerializer.INSTANCE};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        String identifier;
        String title;
        String body;
        String command;
        String scheduledDate;
        Object placementTag;
        Object imageUrl;
        Object surveyId;
        boolean allowInApp;
        int i;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(desc);
        // Sequential mode reads all nine elements in index order with the typed element decoders
        // and sets the mask to 511, which is all nine bits (2^9 - 1).
        if (compositeDecoder.decodeSequentially()) {
            identifier = compositeDecoder.decodeStringElement(desc, 0);
            title = compositeDecoder.decodeStringElement(desc, 1);
            body = compositeDecoder.decodeStringElement(desc, 2);
            command = compositeDecoder.decodeStringElement(desc, 3);
            scheduledDate = compositeDecoder.decodeStringElement(desc, 4);
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            placementTag = compositeDecoder.decodeNullableSerializableElement(desc, 5, stringSerializer, null);
            imageUrl = compositeDecoder.decodeNullableSerializableElement(desc, 6, stringSerializer, null);
            surveyId = compositeDecoder.decodeNullableSerializableElement(desc, 7, stringSerializer, null);
            allowInApp = compositeDecoder.decodeBooleanElement(desc, 8);
            i = 511;
        } else {
            // Unordered mode starts every local at null or false. A key that never arrives keeps
            // that starting value, and only its clear bit in the mask tells it apart from one that
            // was sent, such as an explicit false for allow_in_app.
            boolean decoding = true;
            identifier = null;
            title = null;
            body = null;
            command = null;
            scheduledDate = null;
            placementTag = null;
            imageUrl = null;
            surveyId = null;
            allowInApp = false;
            i = 0;
            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(desc);
                // Each case sets bit 1 << index: identifier gets 1, title 2, body 4, command 8,
                // scheduled_date 16, placement_tag 32, image_url 64, survey_id 128 and
                // allow_in_app 256. An index of -1 ends the loop.
                switch (index) {
                    case -1:
                        decoding = false;
                        break;
                    case 0:
                        identifier = compositeDecoder.decodeStringElement(desc, 0);
                        i |= 1;
                        break;
                    case 1:
                        title = compositeDecoder.decodeStringElement(desc, 1);
                        i |= 2;
                        break;
                    case 2:
                        body = compositeDecoder.decodeStringElement(desc, 2);
                        i |= 4;
                        break;
                    case 3:
                        command = compositeDecoder.decodeStringElement(desc, 3);
                        i |= 8;
                        break;
                    case 4:
                        scheduledDate = compositeDecoder.decodeStringElement(desc, 4);
                        i |= 16;
                        break;
                    case 5:
                        // The optional strings pass their earlier value back in, so a repeated key
                        // is decoded with it as the previous value. The required strings and the
                        // boolean simply overwrite.
                        placementTag = compositeDecoder.decodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, placementTag);
                        i |= 32;
                        break;
                    case 6:
                        imageUrl = compositeDecoder.decodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, imageUrl);
                        i |= 64;
                        break;
                    case 7:
                        surveyId = compositeDecoder.decodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, surveyId);
                        i |= 128;
                        break;
                    case 8:
                        allowInApp = compositeDecoder.decodeBooleanElement(desc, 8);
                        i |= 256;
                        break;
                    default:
                        // Any index above 8 is rejected.
                        throw new UnknownFieldException(index);
                }
            }
        }
        // The structure is closed after the loop and before the item is constructed.
        compositeDecoder.endStructure(desc);
        // Example: input lacking image_url and survey_id gives mask 511 - 64 - 128 = 319, and
        // those two values stay null.
        return new TRNotificationItem(i, identifier, title, body, command, scheduledDate, (String) placementTag, (String) imageUrl, (String) surveyId, allowInApp);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object value) {
        TRNotificationItem tRNotificationItem = (TRNotificationItem) value;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(desc);
        // Elements 0 to 4 are always written, in index order, with no null or default check.
        compositeEncoder.encodeStringElement(desc, 0, tRNotificationItem.identifier);
        compositeEncoder.encodeStringElement(desc, 1, tRNotificationItem.title);
        compositeEncoder.encodeStringElement(desc, 2, tRNotificationItem.body);
        compositeEncoder.encodeStringElement(desc, 3, tRNotificationItem.command);
        compositeEncoder.encodeStringElement(desc, 4, tRNotificationItem.scheduledDate);
        // Optional strings are skipped when null unless the encoder asks for default values.
        if (compositeEncoder.shouldEncodeElementDefault(desc, 5) || tRNotificationItem.placementTag != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, tRNotificationItem.placementTag);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 6) || tRNotificationItem.imageUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, tRNotificationItem.imageUrl);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 7) || tRNotificationItem.surveyId != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, tRNotificationItem.surveyId);
        }
        // allow_in_app is always written, last, matching its index 8.
        compositeEncoder.encodeBooleanElement(desc, 8, tRNotificationItem.allowInApp);
        compositeEncoder.endStructure(desc);
    }
}
