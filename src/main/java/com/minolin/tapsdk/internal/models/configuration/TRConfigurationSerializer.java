/*
 * Converts a TRConfiguration to and from any kotlinx.serialization format by combining the
 * serializers for its parts. Its five nullable elements are navigation_bar, webview, view, error
 * and animation. Four are nested objects handed to TRConfigurationNavBarSerializer,
 * TRConfigurationWebViewSerializer, TRConfigurationViewSerializer and
 * TRConfigurationAnimationSerializer, and error is a String. Decoding therefore recurses through
 * those serializers, and the animation one goes on to the slide serializer. deserialize returns
 * the values with a five-bit presence mask; serialize writes each element that is non-null or that
 * the encoder wants as a default.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class TRConfigurationSerializer implements GeneratedSerializer {
    public static final TRConfigurationSerializer INSTANCE = new TRConfigurationSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        // Order must follow the descriptor: nav bar 0, webview 1, view 2, error string 3,
        // animation 4; swapping entries would decode a key with the wrong nested serializer.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(TRConfigurationNavBarSerializer.INSTANCE), BuiltinSerializersKt.getNullable(TRConfigurationWebViewSerializer.INSTANCE), BuiltinSerializersKt.getNullable(TRConfigurationViewSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(TRConfigurationAnimationSerializer.INSTANCE)};

    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final PluginGeneratedSerialDescriptor fd = descriptor;

        final CompositeDecoder beginStructure = decoder.beginStructure(fd);
        // Locals are declared in a different order from the elements; only the index in each
        // decode call decides which element fills which local.
        Object error = null;
        Object navigationBar = null;
        Object animation = null;

        Object webview = null;
        Object view = null;
        int n = 0;

        // In sequential mode every element arrives in descriptor order, so all five are read and
        // the mask is 31 (0b11111).
        if (beginStructure.decodeSequentially()) {
            navigationBar = beginStructure.decodeNullableSerializableElement(fd,  0, TRConfigurationNavBarSerializer.INSTANCE, null);
            webview = beginStructure.decodeNullableSerializableElement(fd,  1, TRConfigurationWebViewSerializer.INSTANCE, null);
            view = beginStructure.decodeNullableSerializableElement(fd,  2, TRConfigurationViewSerializer.INSTANCE, null);
            error = beginStructure.decodeNullableSerializableElement(fd,  3, StringSerializer.INSTANCE, null);
            animation = beginStructure.decodeNullableSerializableElement(fd,  4, TRConfigurationAnimationSerializer.INSTANCE, null);

            n = 31;
        }
        else {
            boolean k = true;
            int n2 = 0;

            while (k) {
                // Keys may arrive in any order; each index is matched against 0 to 4 through the
                // nested checks below, and -1 ends the loop.
                final int elementIndex = beginStructure.decodeElementIndex(fd);
                if (elementIndex == -1) {
                    k = false;
                }
                else if (elementIndex != 0) {
                    if (elementIndex != 1) {
                        if (elementIndex != 2) {
                            if (elementIndex != 3) {
                                if (elementIndex != 4) {
                                    // An index the descriptor does not know is an error.
                                    throw new UnknownFieldException(elementIndex);
                                }
                                // Each branch decodes through its nested serializer with the
                                // current value as the previous one, then sets that element's bit:
                                // 1, 2, 4, 8 or 16.
                                final Object decodedAnimation = beginStructure.decodeNullableSerializableElement(fd,  4, TRConfigurationAnimationSerializer.INSTANCE, animation);
                                n2 |= 16;
                                animation = decodedAnimation;
                            }
                            else {
                                // error is a plain String, unlike the four nested objects.
                                final Object decodedError = beginStructure.decodeNullableSerializableElement(fd,  3, StringSerializer.INSTANCE, error);
                                n2 |= 8;
                                error = decodedError;
                            }
                        }
                        else {
                            final Object decodedView = beginStructure.decodeNullableSerializableElement(fd,  2, TRConfigurationViewSerializer.INSTANCE, view);
                            n2 |= 4;
                            view = decodedView;
                        }
                    }
                    else {
                        final Object decodedWebview = beginStructure.decodeNullableSerializableElement(fd,  1, TRConfigurationWebViewSerializer.INSTANCE, webview);
                        n2 |= 2;
                        webview = decodedWebview;
                    }
                }
                else {
                    final Object decodedNavigationBar = beginStructure.decodeNullableSerializableElement(fd,  0, TRConfigurationNavBarSerializer.INSTANCE, navigationBar);
                    n2 |= 1;
                    navigationBar = decodedNavigationBar;
                }
            }

            // For {"webview":{},"error":"x"} the bits 2 and 8 give n 10, while navigationBar, view
            // and animation stay null.
            n = n2;
        }
        // Nested serializers have already closed their own structures, so this only closes the
        // outer object.
        beginStructure.endStructure(fd);
        // Casts are needed because the locals are typed Object; each holds null or the type its
        // nested serializer returned.
        return new TRConfiguration(n, (TRConfigurationNavBar) navigationBar, (TRConfigurationWebView) webview, (TRConfigurationView) view, (String) error, (TRConfigurationAnimation) animation);
    }



    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final TRConfiguration configuration = (TRConfiguration) o;
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(fd);
        // A null part is left out unless the encoder asks for defaults; non-null parts are written
        // through their own serializers in index order.
        if (beginStructure.shouldEncodeElementDefault(fd, 0) || configuration.navigationBar != null) {
            beginStructure.encodeNullableSerializableElement(fd, 0, TRConfigurationNavBarSerializer.INSTANCE, configuration.navigationBar);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 1) || configuration.webview != null) {
            beginStructure.encodeNullableSerializableElement(fd, 1, TRConfigurationWebViewSerializer.INSTANCE, configuration.webview);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 2) || configuration.view != null) {
            beginStructure.encodeNullableSerializableElement(fd, 2, TRConfigurationViewSerializer.INSTANCE, configuration.view);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 3) || configuration.error != null) {
            beginStructure.encodeNullableSerializableElement(fd, 3, StringSerializer.INSTANCE, configuration.error);
        }
        if (beginStructure.shouldEncodeElementDefault(fd, 4) || configuration.animation != null) {
            beginStructure.encodeNullableSerializableElement(fd, 4, TRConfigurationAnimationSerializer.INSTANCE, configuration.animation);
        }
        beginStructure.endStructure(fd);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        // The count 5 must match the addElement calls below.
        final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRConfiguration", INSTANCE, 5);
        // The true flags make every key optional, so {} decodes to a configuration with all parts
        // null and mask 0.
        serialDescriptor.addElement("navigation_bar", true);
        serialDescriptor.addElement("webview", true);
        serialDescriptor.addElement("view", true);
        serialDescriptor.addElement("error", true);
        serialDescriptor.addElement("animation", true);
        descriptor = serialDescriptor;
    }
}
