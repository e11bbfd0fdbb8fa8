/*
 * Converts a Frame with four nullable Float values to and from any kotlinx.serialization format.
 * The static block builds one shared descriptor whose element order (0 height, 1 width, 2 x, 3 y)
 * is the index order that childSerializers, deserialize and serialize all follow. deserialize
 * reads the elements, keeps one bit per element it saw, and passes that mask with the values to
 * Frame's constructor. serialize writes an element when it is non-null or when the encoder asks
 * for default values.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class FrameSerializer implements GeneratedSerializer {
   /**
    * Declared before the static block, so it is already set when the descriptor is built with it
    * as owner.
    */
   public static final FrameSerializer INSTANCE = new FrameSerializer();
   public static final PluginGeneratedSerialDescriptor descriptor;

   @Override
   public final KSerializer[] childSerializers() {
      final FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
      // One nullable Float serializer per element, in the same order as the addElement calls; a
      // different order or count would pair elements with the wrong serializer.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(floatSerializer), BuiltinSerializersKt.getNullable(floatSerializer), BuiltinSerializersKt.getNullable(floatSerializer), BuiltinSerializersKt.getNullable(floatSerializer)};
   }

   @Override
   public final Object deserialize(final Decoder decoder) {
      final PluginGeneratedSerialDescriptor fd = FrameSerializer.descriptor;
      final CompositeDecoder beginStructure = decoder.beginStructure(fd);
      Object height;
      Object width;
      Object x;
      Object y;
      // bit mask of the elements that were read
      int n;
      // Sequential mode means the decoder will supply every element in descriptor order, so all
      // four are read directly and the mask is 15 (0b1111), marking all present.
      if (beginStructure.decodeSequentially()) {
         final FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
         height = beginStructure.decodeNullableSerializableElement(fd, 0, floatSerializer, null);
         width = beginStructure.decodeNullableSerializableElement(fd, 1, floatSerializer, null);
         x = beginStructure.decodeNullableSerializableElement(fd, 2, floatSerializer, null);
         y = beginStructure.decodeNullableSerializableElement(fd, 3, floatSerializer, null);
         n = 15;
      }
      else {
         boolean k2 = true;
         n = 0;
         height = null;
         width = null;
         x = null;
         y = null;
         while (k2) {
            // Keys may come in any order or be absent; -1 ends the object. For
            // {"width":2.0,"y":1.0} the loop sets 0x2 then 0x8, so n ends as 10 while height and x
            // stay null; a repeated key is decoded again and the later value kept.
            final int elementIndex = beginStructure.decodeElementIndex(fd);
            if (elementIndex == -1) {
               k2 = false;
            }
            else if (elementIndex != 0) {
               if (elementIndex != 1) {
                  if (elementIndex != 2) {
                     if (elementIndex != 3) {
                        // An index the descriptor does not know is an error.
                        throw new UnknownFieldException(elementIndex);
                     }
                     y = beginStructure.decodeNullableSerializableElement(fd, 3, FloatSerializer.INSTANCE, y);
                     n |= 0x8;
                  }
                  else {
                     x = beginStructure.decodeNullableSerializableElement(fd, 2, FloatSerializer.INSTANCE, x);
                     n |= 0x4;
                  }
               }
               else {
                  width = beginStructure.decodeNullableSerializableElement(fd, 1, FloatSerializer.INSTANCE, width);
                  n |= 0x2;
               }
            }
            else {
               height = beginStructure.decodeNullableSerializableElement(fd, 0, FloatSerializer.INSTANCE, height);
               n |= 0x1;
            }
         }
      }
      // Must follow the last element read, closing the structure beginStructure opened.
      beginStructure.endStructure(fd);
      return new Frame(n, (Float) height, (Float) width, (Float) x, (Float) y);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return FrameSerializer.descriptor;
   }

   @Override
   public final void serialize(final Encoder encoder, final Object o) {
      final Frame frame = (Frame)o;
      final PluginGeneratedSerialDescriptor fd = FrameSerializer.descriptor;
      final CompositeEncoder beginStructure = encoder.beginStructure(fd);
      // A null field is skipped unless the encoder asks for defaults, in which case an explicit
      // null is written.
      if (beginStructure.shouldEncodeElementDefault(fd, 0) || frame.height != null) {
         beginStructure.encodeNullableSerializableElement(fd, 0, FloatSerializer.INSTANCE, frame.height);
      }
      if (beginStructure.shouldEncodeElementDefault(fd, 1) || frame.width != null) {
         beginStructure.encodeNullableSerializableElement(fd, 1, FloatSerializer.INSTANCE, frame.width);
      }
      if (beginStructure.shouldEncodeElementDefault(fd, 2) || frame.x != null) {
         beginStructure.encodeNullableSerializableElement(fd, 2, FloatSerializer.INSTANCE, frame.x);
      }
      if (beginStructure.shouldEncodeElementDefault(fd, 3) || frame.y != null) {
         beginStructure.encodeNullableSerializableElement(fd, 3, FloatSerializer.INSTANCE, frame.y);
      }
      beginStructure.endStructure(fd);
   }

   @Override
   public final KSerializer[] typeParametersSerializers() {
      // Frame has no type parameters, so the interface default, an empty array, is returned.
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   static {
      // The element count 4 must equal the number of addElement calls below, and each true flag
      // marks that key optional in the input.
      final PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.Frame", INSTANCE, 4);
      serialDescriptor.addElement("height", true);
      serialDescriptor.addElement("width", true);
      serialDescriptor.addElement("x", true);
      serialDescriptor.addElement("y", true);
      descriptor = serialDescriptor;
   }
}
