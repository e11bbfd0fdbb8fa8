/*
 * Converts TRNotification values to and from kotlinx.serialization formats as a three-element
 * structure: a required boolean cancel_all, an optional nullable list of notification items, and
 * optional nullable options. It composes the other serializers. Each list entry goes through
 * TRNotificationItemSerializer inside an ArrayListSerializer, and options go through
 * TRNotificationOptionsSerializer, so an exception from a nested item or options decode ends this
 * decode too. Deserialize gathers the three values and a presence mask for the TRNotification
 * constructor. Serialize always writes cancel_all, and writes the other two only when they are
 * non-null or when the encoder wants defaults.
 */
package com.minolin.tapsdk.internal.models;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class TRNotificationSerializer implements GeneratedSerializer {
    public static final TRNotificationSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TRNotificationSerializer tRNotificationSerializer = new TRNotificationSerializer();
        INSTANCE = tRNotificationSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TRNotification", tRNotificationSerializer, 3);
        // Index 0 is the only non-optional element, so notifications (1) and options (2) may be
        // absent from input.
        pluginGeneratedSerialDescriptor.addElement("cancel_all", false);
        pluginGeneratedSerialDescriptor.addElement("notifications", true);
        pluginGeneratedSerialDescriptor.addElement("options", true);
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
        // A fresh ArrayListSerializer is built on each call, and it handles the list as a sequence
        // of TRNotificationItem structures. The list and the options are both nullable, so an
        // explicit null is accepted for either.
        KSerializer notificationsSerializer = BuiltinSerializersKt.getNullable(new ArrayListSerializer(TRNotificationItemSerializer.INSTANCE));
        KSerializer optionsSerializer = BuiltinSerializersKt.getNullable(TRNotificationOptionsSerializer.INSTANCE);
        return new KSerializer[]{BooleanSerializer.INSTANCE, notificationsSerializer, optionsSerializer};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        boolean cancelAll;
        Object notifications;
        Object options;
        int i;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(desc);
        // Sequential mode reads all three elements in order and sets the mask to 7, which is bits
        // 1, 2 and 4.
        if (compositeDecoder.decodeSequentially()) {
            cancelAll = compositeDecoder.decodeBooleanElement(desc, 0);
            notifications = compositeDecoder.decodeNullableSerializableElement(desc, 1, new ArrayListSerializer(TRNotificationItemSerializer.INSTANCE), null);
            options = compositeDecoder.decodeNullableSerializableElement(desc, 2, TRNotificationOptionsSerializer.INSTANCE, null);
            i = 7;
        } else {
            // cancel_all starts false, so a missing key and an explicit false differ only in mask
            // bit 1.
            cancelAll = false;
            notifications = null;
            options = null;
            i = 0;
            boolean decoding = true;
            while (decoding) {
                int index = compositeDecoder.decodeElementIndex(desc);
                if (index == -1) {
                    decoding = false;
                } else if (index == 0) {
                    cancelAll = compositeDecoder.decodeBooleanElement(desc, 0);
                    i |= 1;
                } else if (index == 1) {
                    // The list read so far is passed back in, so a repeated notifications key is
                    // decoded with it as the previous value.
                    notifications = compositeDecoder.decodeNullableSerializableElement(desc, 1, new ArrayListSerializer(TRNotificationItemSerializer.INSTANCE), notifications);
                    i |= 2;
                } else if (index != 2) {
                    // Indices other than -1, 0, 1 and 2 are rejected.
                    throw new UnknownFieldException(index);
                } else {
                    options = compositeDecoder.decodeNullableSerializableElement(desc, 2, TRNotificationOptionsSerializer.INSTANCE, options);
                    i |= 4;
                }
            }
        }
        compositeDecoder.endStructure(desc);
        // Example: input with only cancel_all gives mask 1, with a null list and null options. The
        // raw List cast is needed because the list is held as Object.
        return new TRNotification(i, cancelAll, (List) notifications, (TRNotificationOptions) options);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object value) {
        TRNotification tRNotification = (TRNotification) value;
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(desc);
        // cancel_all is written every time, first, matching index 0.
        compositeEncoder.encodeBooleanElement(desc, 0, tRNotification.cancelAll);
        // A null list or null options are skipped unless the encoder writes defaults. An empty
        // list is non-null, so it is written.
        if (compositeEncoder.shouldEncodeElementDefault(desc, 1) || tRNotification.notificationItems != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 1, new ArrayListSerializer(TRNotificationItemSerializer.INSTANCE), tRNotification.notificationItems);
        }
        if (compositeEncoder.shouldEncodeElementDefault(desc, 2) || tRNotification.options != null) {
            compositeEncoder.encodeNullableSerializableElement(desc, 2, TRNotificationOptionsSerializer.INSTANCE, tRNotification.options);
        }
        compositeEncoder.endStructure(desc);
    }
}
