/*
 * Converts TROffer objects to and from kotlinx.serialization formats as a structure with two
 * optional, nullable elements: an offer event, handled by TROfferEventSerializer, and a list of
 * surveys. Deserialize gathers whichever elements appear, marks them in a bit mask and hands
 * everything to the TROffer constructor. Serialize writes only the non-null elements unless the
 * format asks for defaults. The element order must be the same in the descriptor, childSerializers
 * and both codec methods.
 */
package com.minolin.tapsdk.internal.models;

import com.minolin.tapsdk.models.TRSurvey;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

public final class TROfferSerializer implements GeneratedSerializer {
   public static final TROfferSerializer INSTANCE = new TROfferSerializer();
   public static final PluginGeneratedSerialDescriptor descriptor;

   @Override
   public KSerializer[] childSerializers() {
      // Index 0 is the nested event serializer, and index 1 is an ArrayList serializer built
      // around the survey element serializer.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(TROfferEventSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(TRSurvey.Companion.serializer()))};
   }

   @Override
   public KSerializer[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor2 = this.getDescriptor();
      CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
      Object offerEvent;
      Object surveys;
      // Bit mask of the elements present in the input.
      int presentMask;
      // Sequential formats supply both elements in order, so the mask is set to 3, which is binary
      // 11 and marks both present.
      if (beginStructure.decodeSequentially()) {
         offerEvent = beginStructure.decodeNullableSerializableElement(descriptor2, 0, TROfferEventSerializer.INSTANCE, null);
         surveys = beginStructure.decodeNullableSerializableElement(descriptor2, 1, new ArrayListSerializer<>(TRSurvey.Companion.serializer()), null);
         presentMask = 3;
      } else {
         boolean decoding = true;
         presentMask = 0;
         offerEvent = null;
         surveys = null;
         while (decoding) {
            // A return value of -1 ends the loop. For example, input containing only surveys sets
            // just bit 2, which leaves the mask at 2.
            int index = beginStructure.decodeElementIndex(descriptor2);
            if (index == -1) {
               decoding = false;
            } else if (index == 0) {
               offerEvent = beginStructure.decodeNullableSerializableElement(descriptor2, 0, TROfferEventSerializer.INSTANCE, offerEvent);
               presentMask |= 1;
            } else if (index == 1) {
               // A new list serializer is built for each call; the decoded surveys so far are
               // passed as the previous value.
               surveys = beginStructure.decodeNullableSerializableElement(descriptor2, 1, new ArrayListSerializer<>(TRSurvey.Companion.serializer()), surveys);
               presentMask |= 2;
            } else {
               // Any index other than 0 or 1 aborts decoding.
               throw new UnknownFieldException(index);
            }
         }
      }

      beginStructure.endStructure(descriptor2);
      // The casts match the serializers used above, and a missing element stays null.
      return new TROffer(presentMask, (TROfferEvent)offerEvent, (List)surveys);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      TROffer offer = (TROffer)value;
      SerialDescriptor descriptor2 = this.getDescriptor();
      CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
      // A null offer event is written only when the format asks for defaults.
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 0) || offer.offerEvent != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 0, TROfferEventSerializer.INSTANCE, offer.offerEvent);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 1) || offer.surveys != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 1, new ArrayListSerializer<>(TRSurvey.Companion.serializer()), offer.surveys);
      }
      beginStructure.endStructure(descriptor2);
   }

   static {
      // The serial name is the model's class name, with two elements. Both are marked optional, so
      // an empty object decodes to a TROffer whose fields are null.
      PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TROffer", INSTANCE, 2);
      pluginGeneratedSerialDescriptor.addElement("offer_event", true);
      pluginGeneratedSerialDescriptor.addElement("surveys", true);
      descriptor = pluginGeneratedSerialDescriptor;
   }
}
