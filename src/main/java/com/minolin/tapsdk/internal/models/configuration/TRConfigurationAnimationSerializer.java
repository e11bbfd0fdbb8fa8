/*
 * Converts a TRConfigurationAnimation, holding one nullable TRConfigurationSlide under the key
 * "slide", to and from any kotlinx.serialization format. Both directions hand the nested object to
 * TRConfigurationSlideSerializer, so decoding recurses into that serializer's structure before
 * this one is closed. deserialize records in bit 0 of a mask whether "slide" was read and passes
 * mask and slide to the constructor; serialize writes "slide" only when it is non-null or defaults
 * are requested.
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

import kotlinx.serialization.UnknownFieldException;

public final class TRConfigurationAnimationSerializer implements GeneratedSerializer {
    public static final TRConfigurationAnimationSerializer INSTANCE = new TRConfigurationAnimationSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final KSerializer[] childSerializers() {
        // Wrapped as nullable so an explicit null for "slide" decodes to null instead of entering
        // the slide serializer.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(TRConfigurationSlideSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeDecoder beginStructure = decoder.beginStructure(fd);
        Object slide = null;
        boolean k = true;
        int n = 0;
        final boolean sequentially = beginStructure.decodeSequentially();
        // Sequential mode supplies the element every time, so the mask is 1 without a loop.
        if (sequentially) {
            slide = beginStructure.decodeNullableSerializableElement(fd, 0, TRConfigurationSlideSerializer.INSTANCE, null);
            n = 1;
        }
        else {
            int n2 = 0;
            while (k) {
                final int elementIndex = beginStructure.decodeElementIndex(fd);
                if (elementIndex == -1) {
                    k = false;
                }
                else {
                    if (elementIndex != 0) {
                        // An index the descriptor does not know is an error.
                        throw new UnknownFieldException(elementIndex);
                    }
                    // The current slide is passed as the previous value, and whatever the nested
                    // serializer returns replaces it, so a repeated key keeps the later object.
                    final Object decodedSlide = beginStructure.decodeNullableSerializableElement(fd, 0, TRConfigurationSlideSerializer.INSTANCE, slide);
                    n2 |= 1;
                    slide = decodedSlide;
                }
            }
            // For {} this stays 0 and slide stays null; for {"slide":{}} it is 1.
            n = n2;
        }
        // Called only after any nested slide structure has been fully read and closed by its own
        // serializer.
        beginStructure.endStructure(fd);
        return new TRConfigurationAnimation(n, (TRConfigurationSlide) slide);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final TRConfigurationAnimation animation = (TRConfigurationAnimation) o;
        final PluginGeneratedSerialDescriptor fd = descriptor;
        final CompositeEncoder beginStructure = encoder.beginStructure(fd);
        // A null slide is omitted unless the encoder wants defaults written as explicit nulls.
        if (beginStructure.shouldEncodeElementDefault(fd, 0) || animation.slide != null) {
            beginStructure.encodeNullableSerializableElement(fd, 0, TRConfigurationSlideSerializer.INSTANCE, animation.slide);
        }
        beginStructure.endStructure(fd);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRConfigurationAnimation", INSTANCE, 1);
        serialDescriptor.addElement("slide", true);
        descriptor = serialDescriptor;
    }
}
