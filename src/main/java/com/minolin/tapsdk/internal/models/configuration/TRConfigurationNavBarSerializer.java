/*
 * Converts a TRConfigurationNavBar to and from any kotlinx.serialization format. It has six
 * nullable elements: an Integer, two Strings, and three nav items whose serializers handle the
 * nested objects. The static block fixes their order (show, background_color, title,
 * close_nav_item, abandon_nav_item, refresh_nav_item), which childSerializers, deserialize and
 * serialize all follow by index. deserialize collects the values plus a six-bit presence mask and
 * passes both to the constructor. serialize writes each element that is non-null, or every element
 * when the encoder asks for defaults.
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

public final class TRConfigurationNavBarSerializer implements GeneratedSerializer {
    public static final TRConfigurationNavBarSerializer INSTANCE = new TRConfigurationNavBarSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        // Index i here must match element i of the descriptor; the close and abandon serializers
        // are reached through their instance fields.
        KSerializer[] kSerializers = new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(CloseNavItemSerializer.instance),
                BuiltinSerializersKt.getNullable(AbandonNavItemSerializer.instance),
                BuiltinSerializersKt.getNullable(RefreshNavItemSerializer.INSTANCE)
        };
        return kSerializers;
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final PluginGeneratedSerialDescriptor fd = descriptor;
        // Bit i is set when element i is read, so the mask runs from 0 to 63.
        int n = 0;

        CompositeDecoder beginStructure = decoder.beginStructure(fd);
        Object show = null;
        Object backgroundColor = null;
        Object title = null;
        Object closeNavItem = null;
        Object abandonNavItem = null;
        Object refreshNavItem = null;
        // Left false in sequential mode, where no loop runs, and set to true just before the loop.
        boolean k = false;

        // Sequential mode supplies all six elements in order, so the mask is 63 (0b111111).
        if (beginStructure.decodeSequentially()) {
            show = beginStructure.decodeNullableSerializableElement(fd, 0, IntSerializer.INSTANCE, null);
            backgroundColor = beginStructure.decodeNullableSerializableElement(fd, 1, StringSerializer.INSTANCE, null);
            title = beginStructure.decodeNullableSerializableElement(fd, 2, StringSerializer.INSTANCE, null);
            closeNavItem = beginStructure.decodeNullableSerializableElement(fd, 3, CloseNavItemSerializer.instance, null);
            abandonNavItem = beginStructure.decodeNullableSerializableElement(fd, 4, AbandonNavItemSerializer.instance, null);
            refreshNavItem = beginStructure.decodeNullableSerializableElement(fd, 5, RefreshNavItemSerializer.INSTANCE, null);
            n = 63;
        } else {
            k = true;
            while (k) {
                // Each call returns the index of the next key present in the input, in input
                // order, or -1 once the object ends.
                final int elementIndex = beginStructure.decodeElementIndex(fd);
                switch (elementIndex) {
                    // Any index outside -1 to 5 lands here and throws UnknownFieldException.
                    default:
                        throw new UnknownFieldException(elementIndex);
                    case -1:
                        k = false;
                        // Clearing k ends the while loop; continue and break behave alike here
                        // because the loop condition is checked next either way.
                        continue;
                    case 0:
                        // Each case passes the current value as the previous one and stores the
                        // result, so a repeated key keeps the later value.
                        show = beginStructure.decodeNullableSerializableElement(fd, 0, IntSerializer.INSTANCE, show);
                        n |= 1;
                        break;
                    case 1:
                        backgroundColor = beginStructure.decodeNullableSerializableElement(fd, 1, StringSerializer.INSTANCE, backgroundColor);
                        n |= 2;
                        break;
                    case 2:
                        title = beginStructure.decodeNullableSerializableElement(fd, 2, StringSerializer.INSTANCE, title);
                        n |= 4;
                        break;
                    case 3:
                        closeNavItem = beginStructure.decodeNullableSerializableElement(fd, 3, CloseNavItemSerializer.instance, closeNavItem);
                        n |= 8;
                        break;
                    case 4:
                        abandonNavItem = beginStructure.decodeNullableSerializableElement(fd, 4, AbandonNavItemSerializer.instance, abandonNavItem);
                        n |= 0x10;
                        break;
                    case 5:
                        // For {"title":"Help","refresh_nav_item":{}} only bits 4 and 0x20 are set,
                        // giving n 36, and the other four values stay null.
                        refreshNavItem = beginStructure.decodeNullableSerializableElement(fd, 5, RefreshNavItemSerializer.INSTANCE, refreshNavItem);
                        n |= 0x20;
                        break;
                }
            }
        }
        // Must come after the loop so the decoder closes this object before the constructor runs.
        beginStructure.endStructure(fd);
        return new TRConfigurationNavBar(n, (Integer) show, (String) backgroundColor, (String) title, (CloseNavItem) closeNavItem, (AbandonNavItem) abandonNavItem, (RefreshNavItem) refreshNavItem);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final TRConfigurationNavBar navBar = (TRConfigurationNavBar) o;
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(fd);
        // Each check skips a null field unless defaults are requested; nested nav items that are
        // written go through their own serializers.
        if (beginStructure.shouldEncodeElementDefault(fd, 0) || navBar.show != null) {
            beginStructure.encodeNullableSerializableElement(fd, 0, IntSerializer.INSTANCE, navBar.show);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 1) || navBar.backgroundColor != null) {
            beginStructure.encodeNullableSerializableElement(fd, 1, StringSerializer.INSTANCE, navBar.backgroundColor);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 2) || navBar.title != null) {
            beginStructure.encodeNullableSerializableElement(fd, 2, StringSerializer.INSTANCE, navBar.title);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 3) || navBar.closeNavItem != null) {
            beginStructure.encodeNullableSerializableElement(fd, 3, CloseNavItemSerializer.instance, navBar.closeNavItem);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 4) || navBar.abandonNavItem != null) {
            beginStructure.encodeNullableSerializableElement(fd, 4, AbandonNavItemSerializer.instance, navBar.abandonNavItem);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 5) || navBar.refreshNavItem != null) {
            beginStructure.encodeNullableSerializableElement(fd, 5, RefreshNavItemSerializer.INSTANCE, navBar.refreshNavItem);
        }
        beginStructure.endStructure(fd);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        // The element count 6 must match the six addElement calls.
        final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRConfigurationNavBar", INSTANCE, 6);
        // Each true flag marks the key optional, so any subset of the six keys decodes; the
        // snake_case strings are the serialized key names, not the Java field names.
        serialDescriptor.addElement("show", true);
        serialDescriptor.addElement("background_color", true);
        serialDescriptor.addElement("title", true);
        serialDescriptor.addElement("close_nav_item", true);
        serialDescriptor.addElement("abandon_nav_item", true);
        serialDescriptor.addElement("refresh_nav_item", true);
        descriptor = serialDescriptor;
    }
}
