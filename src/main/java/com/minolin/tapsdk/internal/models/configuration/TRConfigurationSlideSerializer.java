/*
 * Converts TRConfigurationSlide to and from any kotlinx.serialization format under the keys
 * offset_y, time_interval and direction: two nullable doubles and a nullable int. The static
 * descriptor gives each key an index from 0 to 2, and childSerializers, deserialize and serialize
 * all rely on that same order. Decoding either reads all three keys in order or loops over indices
 * in whatever order the input gives them, recording each field it sees in a bit mask passed to the
 * constructor. Encoding skips a null field unless the format asks for defaults.
 */
package com.minolin.tapsdk.internal.models.configuration;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class TRConfigurationSlideSerializer implements GeneratedSerializer {
   /**
    * Static initializers run in textual order, so this instance exists before the static block
    * passes it to the descriptor.
    */
   public static final TRConfigurationSlideSerializer INSTANCE = new TRConfigurationSlideSerializer();
   public static final PluginGeneratedSerialDescriptor descriptor;

   public TRConfigurationSlideSerializer() {
   }

   @Override
   public KSerializer[] childSerializers() {
      DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
      // Entries must follow descriptor indices 0, 1 and 2. Each one is wrapped as nullable so that
      // null is an accepted value for every field.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(doubleSerializer), BuiltinSerializersKt.getNullable(doubleSerializer), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      Double offsetY;
      Double timeInterval;
      Integer direction;
      // bit mask of the fields that were read
      int bits;
      // When the format promises every element in index order, all three are read straight through
      // and the mask is set to 7 (binary 111), marking each field as present.
      if(input.decodeSequentially()) {
         DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
         offsetY = (Double)input.decodeNullableSerializableElement(descriptor, 0, doubleSerializer, null);
         timeInterval = (Double)input.decodeNullableSerializableElement(descriptor, 1, doubleSerializer, null);
         direction = (Integer)input.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, null);
         bits = 7;
      } else {
         offsetY = null;
         direction = null;
         timeInterval = null;
         bits = 0;

         boolean decoding;
         for(decoding = true; decoding; ) {
            // Returns -1 once the structure is exhausted. Until then keys may arrive in any order
            // or be missing; a missing key leaves its field null and its bit clear. With only
            // time_interval in the input, bits ends as 2.
            int index = input.decodeElementIndex(descriptor);
            if(index == -1) {
               decoding = false;
            } else if(index == 0) {
               // The current value is passed in, so a repeated key hands the decoder what was read
               // before.
               offsetY = (Double)input.decodeNullableSerializableElement(descriptor, 0, DoubleSerializer.INSTANCE, offsetY);
               bits |= 1;
            } else if(index == 1) {
               timeInterval = (Double)input.decodeNullableSerializableElement(descriptor, 1, DoubleSerializer.INSTANCE, timeInterval);
               bits |= 2;
            } else {
               if(index != 2) {
                  // An index the descriptor does not know is an error.
                  throw new UnknownFieldException(index);
               }

               direction = (Integer)input.decodeNullableSerializableElement(descriptor, 2, IntSerializer.INSTANCE, direction);
               bits |= 4;
            }
         }
      }

      // Closes the structure opened by beginStructure; without it the decoder would stay
      // positioned inside this object.
      input.endStructure(descriptor);
      return new TRConfigurationSlide(bits, offsetY, timeInterval, direction);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object obj) {
      TRConfigurationSlide self = (TRConfigurationSlide)obj;
      PluginGeneratedSerialDescriptor desc = descriptor;
      CompositeEncoder output = encoder.beginStructure(desc);
      // A null offset is left out unless the format asks for defaults, while a non-null one is
      // always written. The same rule applies to the two fields below.
      if(output.shouldEncodeElementDefault(desc, 0) || self.offsetY != null) {
         output.encodeNullableSerializableElement(desc, 0, DoubleSerializer.INSTANCE, self.offsetY);
      }
      if(output.shouldEncodeElementDefault(desc, 1) || self.timeInterval != null) {
         output.encodeNullableSerializableElement(desc, 1, DoubleSerializer.INSTANCE, self.timeInterval);
      }
      if(output.shouldEncodeElementDefault(desc, 2) || self.direction != null) {
         output.encodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, self.direction);
      }
      output.endStructure(desc);
   }

   @Override
   public KSerializer[] typeParametersSerializers() {
      // The serializer takes no type parameters, so it defers to the interface's default.
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   static {
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.configuration.TRConfigurationSlide", INSTANCE, 3);
      // The true flag marks each key optional, so input that lacks it still decodes.
      serialDescriptor.addElement("offset_y", true);
      serialDescriptor.addElement("time_interval", true);
      serialDescriptor.addElement("direction", true);
      descriptor = serialDescriptor;
   }
}
