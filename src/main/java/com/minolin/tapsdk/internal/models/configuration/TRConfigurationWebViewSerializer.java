/*
 * Maps TRConfigurationWebView to and from kotlinx.serialization formats with the keys frame, layer
 * and scrolling. Frame and layer are nested objects handled by FrameSerializer and
 * LayerSerializer, and scrolling is a nullable int. Each key's index in the static descriptor
 * selects its serializer in childSerializers and its branch in deserialize and serialize. Decoding
 * builds a bit mask of the keys read and passes it, with the values, to the constructor; encoding
 * leaves out null fields unless the format wants defaults.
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

import kotlinx.serialization.UnknownFieldException;

public final class TRConfigurationWebViewSerializer implements GeneratedSerializer {
   public static final TRConfigurationWebViewSerializer INSTANCE = new TRConfigurationWebViewSerializer();
   public static final PluginGeneratedSerialDescriptor descriptor;

   public TRConfigurationWebViewSerializer() {
   }

   @Override
   public KSerializer[] childSerializers() {
      // Frame and layer delegate to their own serializers, made nullable so either object may be
      // missing or null.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(FrameSerializer.INSTANCE), BuiltinSerializersKt.getNullable(LayerSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      Frame frame;
      Layer layer;
      Integer scrolling;
      // bit mask of the fields that were read
      int bits;
      // In sequential mode the format delivers all three elements in order, so bits is set to 7
      // without checking any keys.
      if(input.decodeSequentially()) {
         frame = (Frame)input.decodeNullableSerializableElement(descriptor, 0, FrameSerializer.INSTANCE, null);
         layer = (Layer)input.decodeNullableSerializableElement(descriptor, 1, LayerSerializer.INSTANCE, null);
         scrolling = (Integer)input.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, null);
         bits = 7;
      } else {
         frame = null;
         layer = null;
         scrolling = null;
         bits = 0;

         boolean decoding;
         for(decoding = true; decoding; ) {
            // The loop runs until -1, and each known index sets its own bit (1, 2 or 4). Input
            // with just frame and scrolling yields 1 | 4 = 5.
            int index = input.decodeElementIndex(descriptor);
            if(index == -1) {
               decoding = false;
            } else if(index == 0) {
               // The previously held frame is passed on, so a repeated frame key lets the nested
               // decoder see the earlier object.
               frame = (Frame)input.decodeNullableSerializableElement(descriptor, 0, FrameSerializer.INSTANCE, frame);
               bits |= 1;
            } else if(index == 1) {
               layer = (Layer)input.decodeNullableSerializableElement(descriptor, 1, LayerSerializer.INSTANCE, layer);
               bits |= 2;
            } else {
               if(index != 2) {
                  // An index the descriptor does not know is an error.
                  throw new UnknownFieldException(index);
               }

               scrolling = (Integer)input.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, scrolling);
               bits |= 4;
            }
         }
      }

      input.endStructure(descriptor);
      return new TRConfigurationWebView(bits, frame, layer, scrolling);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object obj) {
      TRConfigurationWebView self = (TRConfigurationWebView)obj;
      PluginGeneratedSerialDescriptor desc = descriptor;
      CompositeEncoder output = encoder.beginStructure(desc);
      // A nested frame or layer is written only when present, or when the format asks for default
      // elements, in which case a null is written.
      if(output.shouldEncodeElementDefault(desc, 0) || self.frame != null) {
         output.encodeNullableSerializableElement(desc, 0, FrameSerializer.INSTANCE, self.frame);
      }
      if(output.shouldEncodeElementDefault(desc, 1) || self.layer != null) {
         output.encodeNullableSerializableElement(desc, 1, LayerSerializer.INSTANCE, self.layer);
      }
      if(output.shouldEncodeElementDefault(desc, 2) || self.scrolling != null) {
         output.encodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, self.scrolling);
      }
      output.endStructure(desc);
   }

   @Override
   public KSerializer[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   static {
      // The order of the addElement calls fixes the indices 0 to 2 used throughout, and the count
      // of 3 must match them.
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRConfigurationWebView", INSTANCE, 3);
      serialDescriptor.addElement("frame", true);
      serialDescriptor.addElement("layer", true);
      serialDescriptor.addElement("scrolling", true);
      descriptor = serialDescriptor;
   }
}
