/*
 * Reads and writes TRPlacement objects with kotlinx.serialization as a structure of four optional,
 * nullable elements: a string tag, an error, an offer and placement details. Deserialize decodes
 * each element with its own serializer and tracks which ones appeared in a bit mask, which it
 * passes to the TRPlacement constructor. Serialize writes the fields in descriptor order and
 * leaves out null ones unless the format asks for defaults. The offer element uses
 * TROfferSerializer, which in turn nests TROfferEventSerializer, so one call here walks the whole
 * placement tree.
 */
package com.minolin.tapsdk.internal.models;

import com.minolin.tapsdk.models.TRError;
import com.minolin.tapsdk.models.TRPlacementDetails;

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

public final class TRPlacementSerializer implements GeneratedSerializer {
   public static final TRPlacementSerializer INSTANCE = new TRPlacementSerializer();
   public static final PluginGeneratedSerialDescriptor descriptor;

   @Override
   public KSerializer[] childSerializers() {
      // Each entry lines up by index with the descriptor: tag, error, offer and details, all
      // nullable. The error and details serializers come from their models' companions.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(TRError.Companion.serializer()), BuiltinSerializersKt.getNullable(TROfferSerializer.INSTANCE), BuiltinSerializersKt.getNullable(TRPlacementDetails.Companion.serializer())};
   }

   @Override
   public KSerializer[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor2 = this.getDescriptor();
      CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
      Object tag;
      Object error;
      Object offer;
      Object placementDetails;
      // Bit mask of the elements present in the input.
      int presentMask;
      // In sequential mode all four elements are read in order, and the mask becomes 15 (binary
      // 1111).
      if (beginStructure.decodeSequentially()) {
         tag = beginStructure.decodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, null);
         error = beginStructure.decodeNullableSerializableElement(descriptor2, 1, TRError.Companion.serializer(), null);
         offer = beginStructure.decodeNullableSerializableElement(descriptor2, 2, TROfferSerializer.INSTANCE, null);
         placementDetails = beginStructure.decodeNullableSerializableElement(descriptor2, 3, TRPlacementDetails.Companion.serializer(), null);
         presentMask = 15;
      } else {
         boolean decoding = true;
         presentMask = 0;
         tag = null;
         placementDetails = null;
         offer = null;
         error = null;

         while (decoding) {
            // Indexes arrive in input order until -1 is returned. For example, a payload with only
            // error and offer sets bits 2 and 4, so the mask becomes 6.
            int index = beginStructure.decodeElementIndex(descriptor2);
            if (index == -1) {
               decoding = false;
            } else if (index == 0) {
               tag = beginStructure.decodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, tag);
               presentMask |= 1;
            } else if (index == 1) {
               error = beginStructure.decodeNullableSerializableElement(descriptor2, 1, TRError.Companion.serializer(), error);
               presentMask |= 2;
            } else if (index == 2) {
               offer = beginStructure.decodeNullableSerializableElement(descriptor2, 2, TROfferSerializer.INSTANCE, offer);
               presentMask |= 4;
            } else if (index == 3) {
               placementDetails = beginStructure.decodeNullableSerializableElement(descriptor2, 3, TRPlacementDetails.Companion.serializer(), placementDetails);
               presentMask |= 8;
            } else {
               // An index the descriptor does not define stops decoding with an exception.
               throw new UnknownFieldException(index);
            }
         }
      }

      // Closes the structure before the object is built, so the decoder can finish reading its
      // end.
      beginStructure.endStructure(descriptor2);
      // The mask comes first, and the fields follow in descriptor order; a missing element is
      // passed as null.
      return new TRPlacement(presentMask, (String)tag, (TRError)error, (TROffer)offer, (TRPlacementDetails)placementDetails);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      TRPlacement placement = (TRPlacement)value;
      SerialDescriptor descriptor2 = this.getDescriptor();
      CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
      // A field is written when it is non-null or when the format encodes defaults. Otherwise the
      // key is left out, and because every element is optional the output can still be decoded.
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 0) || placement.tag != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, placement.tag);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 1) || placement.error != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 1, TRError.Companion.serializer(), placement.error);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 2) || placement.offer != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 2, TROfferSerializer.INSTANCE, placement.offer);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 3) || placement.placementDetails != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 3, TRPlacementDetails.Companion.serializer(), placement.placementDetails);
      }
      beginStructure.endStructure(descriptor2);
   }

   static {
      // The serial name is TRPlacement's qualified name and the size is 4; placement_details is
      // the wire name for the placementDetails field.
      PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TRPlacement", INSTANCE, 4);
      pluginGeneratedSerialDescriptor.addElement("tag", true);
      pluginGeneratedSerialDescriptor.addElement("error", true);
      pluginGeneratedSerialDescriptor.addElement("offer", true);
      pluginGeneratedSerialDescriptor.addElement("placement_details", true);
      descriptor = pluginGeneratedSerialDescriptor;
   }
}
