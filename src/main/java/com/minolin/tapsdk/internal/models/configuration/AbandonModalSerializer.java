/*
 * Converts AbandonModal values to and from any kotlinx.serialization format using a five-element
 * descriptor: title, message, action_title, dismiss_title and action_destructive, all optional and
 * nullable. Decoding takes one of two paths. When the decoder promises sequential order it reads
 * every element by position; otherwise it loops over element indices. Both paths record in a bit
 * mask which elements arrived and hand that mask to the AbandonModal constructor. Encoding writes
 * only non-null elements unless the format asks for defaults. childSerializers, deserialize and
 * serialize all rely on the descriptor's element indices, so the three must stay in step.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class AbandonModalSerializer implements GeneratedSerializer {
    /**
     * The single shared serializer, created once in the static block. The companion's serializer()
     * returns it.
     */
    public static final AbandonModalSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // The instance is built before the descriptor because the descriptor is constructed with a
        // reference to it. The element count 5 must match the number of addElement calls below.
        AbandonModalSerializer abandonModalSerializer = new AbandonModalSerializer();
        instance = abandonModalSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.AbandonModal", abandonModalSerializer, 5);
        // Insertion order fixes each element's index, from title at 0 to action_destructive at 4,
        // and its bit in the mask (1, 2, 4, 8, 16). true marks each element optional, so input may
        // leave out any of them.
        pluginGeneratedSerialDescriptor.addElement("title", true);
        pluginGeneratedSerialDescriptor.addElement("message", true);
        pluginGeneratedSerialDescriptor.addElement("action_title", true);
        pluginGeneratedSerialDescriptor.addElement("dismiss_title", true);
        pluginGeneratedSerialDescriptor.addElement("action_destructive", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Returns one serializer per element, in descriptor order. Each is wrapped nullable so an
        // explicit null is accepted. Element 4 holds a nullable integer rather than a string.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor descriptor = AbandonModalSerializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        String title;
        String message;
        String actionTitle;
        String dismissTitle;
        Integer actionDestructive;
        // Bit mask of the elements that have been read.
        int seen;
        // The decoder chooses sequential mode when it will deliver every element in order, so each
        // index is read once without asking which comes next.
        if (composite.decodeSequentially()) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            title = composite.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
            message = composite.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
            actionTitle = composite.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
            dismissTitle = composite.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
            actionDestructive = composite.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, null);
            // 31 is binary 11111, marking all five elements as present.
            seen = 31;
        } else {
            boolean reading = true;
            seen = 0;
            // Absent elements stay null, which matches the encoder leaving null fields out.
            title = null;
            message = null;
            actionTitle = null;
            dismissTitle = null;
            actionDestructive = null;

            // Example: input carrying only message and action_destructive visits indices 1 and 4,
            // setting bits 2 and 16, so seen ends at 18 (binary 10010).
            while (reading) {
                int index = composite.decodeElementIndex(descriptor);
                // -1 is the decoder's signal that the structure has no more elements.
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index != 3) {
                                    // Index 4 is the last known element. Anything past it throws
                                    // UnknownFieldException before endStructure.
                                    if (index != 4) {
                                        throw new UnknownFieldException(index);
                                    }

                                    // The current value is passed as the previous value and the
                                    // result replaces the local. If an element appears twice, the
                                    // last one decoded is used.
                                    actionDestructive = composite.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, actionDestructive);
                                    seen |= 16;
                                } else {
                                    dismissTitle = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, dismissTitle);
                                    seen |= 8;
                                }
                            } else {
                                actionTitle = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, actionTitle);
                                seen |= 4;
                            }
                        } else {
                            message = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, message);
                            seen |= 2;
                        }
                    } else {
                        title = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, title);
                        seen |= 1;
                    }
                }
            }
        }

        // endStructure must follow the last element read on either path. It lets the format finish
        // the object, for example by consuming its closing token.
        composite.endStructure(descriptor);
        // The mask goes to the constructor alongside the values, giving it the record of which
        // elements were actually present.
        return new AbandonModal(seen, title, message, actionTitle, dismissTitle, actionDestructive);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // The cast throws ClassCastException if anything other than an AbandonModal is passed.
        AbandonModal modal = (AbandonModal) value;
        PluginGeneratedSerialDescriptor descriptor = AbandonModalSerializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // Each element is written only when it is non-null or the format asks for defaults to be
        // encoded. For example, a modal with only a title set writes just title in a format that
        // omits defaults.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || modal.title != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, modal.title);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || modal.message != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, modal.message);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || modal.actionTitle != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, modal.actionTitle);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || modal.dismissTitle != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, modal.dismissTitle);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || modal.actionDestructive != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, modal.actionDestructive);
        }
        // Closes the structure opened above; every beginStructure needs this matching call.
        composite.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // AbandonModal has no type parameters, so the default implementation's empty result
        // applies.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
