/*
 * Reads and writes TRConfigurationView in kotlinx.serialization formats as five nullable keys:
 * white and alpha as floats, allows_touch_passthrough and animate_modal_presentation as ints, and
 * presentation_style as a string. The indices 0 to 4 set in the static descriptor tie each key to
 * its child serializer, its decode branch and its mask bit. deserialize collects the values and a
 * bit mask of the keys it read, then hands both to the TRConfigurationView constructor. serialize
 * writes only the non-null fields unless the format requests defaults.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.UnknownFieldException;

public final class TRConfigurationViewSerializer implements GeneratedSerializer {
   /**
    * Declared before the static block, so it is already set when the descriptor receives it.
    */
   public static final TRConfigurationViewSerializer INSTANCE = new TRConfigurationViewSerializer();
   public static final PluginGeneratedSerialDescriptor descriptor;

   public TRConfigurationViewSerializer() {
   }

   @Override
   public KSerializer[] childSerializers() {
      FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
      IntSerializer intSerializer = IntSerializer.INSTANCE;
      // The order must match descriptor indices: float, float, int, string, int. Both float fields
      // share one serializer local, and both int fields share the other.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(floatSerializer), BuiltinSerializersKt.getNullable(floatSerializer), BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(intSerializer)};
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      Float white;
      Float alpha;
      Integer allowsTouchPassthrough;
      String presentationStyle;
      Integer animateModalPresentation;
      // bit mask of the fields that were read
      int bits;
      // Sequential formats supply every element in order, so all five are read at once and bits is
      // 31 (binary 11111).
      if(input.decodeSequentially()) {
         FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
         white = (Float)input.decodeNullableSerializableElement(descriptor, 0, floatSerializer, null);
         alpha = (Float)input.decodeNullableSerializableElement(descriptor, 1, floatSerializer, null);
         IntSerializer intSerializer = IntSerializer.INSTANCE;
         allowsTouchPassthrough = (Integer)input.decodeNullableSerializableElement(descriptor, 2, intSerializer, null);
         presentationStyle = (String)input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, null);
         animateModalPresentation = (Integer)input.decodeNullableSerializableElement(descriptor, 4, intSerializer, null);
         bits = 31;
      } else {
         // Every field starts as null, so a key absent from the input stays null with its bit
         // clear.
         white = null;
         alpha = null;
         presentationStyle = null;
         animateModalPresentation = null;
         allowsTouchPassthrough = null;
         bits = 0;

         boolean decoding;
         for(decoding = true; decoding; ) {
            // The nested checks test index 0 first and work inward. A value of -1 ends the loop at
            // the outer else, and any index not in 0 to 4 raises UnknownFieldException. For input
            // holding alpha and presentation_style, the mask becomes 2 | 8 = 10.
            int index = input.decodeElementIndex(descriptor);
            if(index != -1) {
               if(index != 0) {
                  if(index != 1) {
                     if(index != 2) {
                        if(index != 3) {
                           if(index != 4) {
                              // An index the descriptor does not know is an error.
                              throw new UnknownFieldException(index);
                           }

                           // The earlier value is passed as the previous value, so a duplicate key
                           // gives the decoder what it already holds. Bit 16 marks index 4.
                           animateModalPresentation = (Integer)input.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, animateModalPresentation);
                           bits |= 16;
                        } else {
                           presentationStyle = (String)input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, presentationStyle);
                           bits |= 8;
                        }
                     } else {
                        allowsTouchPassthrough = (Integer)input.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, allowsTouchPassthrough);
                        bits |= 4;
                     }
                  } else {
                     alpha = (Float)input.decodeNullableSerializableElement(descriptor, 1, FloatSerializer.INSTANCE, alpha);
                     bits |= 2;
                  }
               } else {
                  white = (Float)input.decodeNullableSerializableElement(descriptor, 0, FloatSerializer.INSTANCE, white);
                  bits |= 1;
               }
            } else {
               decoding = false;
            }
         }
      }

      // Finishes the structure before the object is built; every path through the branches above
      // reaches this call.
      input.endStructure(descriptor);
      return new TRConfigurationView(bits, white, alpha, allowsTouchPassthrough, presentationStyle, animateModalPresentation);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object obj) {
      TRConfigurationView self = (TRConfigurationView)obj;
      PluginGeneratedSerialDescriptor desc = descriptor;
      CompositeEncoder output = encoder.beginStructure(desc);
      // Each field is written when it is non-null, or when shouldEncodeElementDefault says
      // defaulted elements must appear; in that case a null is written explicitly.
      if(output.shouldEncodeElementDefault(desc, 0) || self.white != null) {
         output.encodeNullableSerializableElement(desc, 0, FloatSerializer.INSTANCE, self.white);
      }
      if(output.shouldEncodeElementDefault(desc, 1) || self.alpha != null) {
         output.encodeNullableSerializableElement(desc, 1, FloatSerializer.INSTANCE, self.alpha);
      }
      if(output.shouldEncodeElementDefault(desc, 2) || self.allowsTouchPassthrough != null) {
         output.encodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, self.allowsTouchPassthrough);
      }
      if(output.shouldEncodeElementDefault(desc, 3) || self.presentationStyle != null) {
         output.encodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, self.presentationStyle);
      }
      if(output.shouldEncodeElementDefault(desc, 4) || self.animateModalPresentation != null) {
         output.encodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, self.animateModalPresentation);
      }
      output.endStructure(desc);
   }

   @Override
   public KSerializer[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   static {
      // The serial name is the model's full class name and 5 is the element count. Adding a key
      // means raising this count and extending childSerializers, deserialize and serialize with
      // the same index.
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRConfigurationView", INSTANCE, 5);
      // Every key is flagged optional, so a partial object decodes with the missing fields left
      // null.
      serialDescriptor.addElement("white", true);
      serialDescriptor.addElement("alpha", true);
      serialDescriptor.addElement("allows_touch_passthrough", true);
      serialDescriptor.addElement("presentation_style", true);
      serialDescriptor.addElement("animate_modal_presentation", true);
      descriptor = serialDescriptor;
   }
}
