/*
 * Converts TROfferEvent objects to and from any kotlinx.serialization format through an
 * eight-element descriptor that lists an integer id, six strings and a nested offer-event
 * configuration. Every element is nullable and optional. While decoding, deserialize records which
 * elements appeared in a bit mask and passes that mask to the TROfferEvent constructor. When
 * encoding, serialize skips each null field unless the format asks for defaults. The element index
 * used in childSerializers, deserialize, serialize and the descriptor must stay the same for each
 * field, because the format matches values to names by position.
 */
package com.minolin.tapsdk.internal.models;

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

public final class TROfferEventSerializer implements GeneratedSerializer {
   /**
    * Shared stateless instance. It is declared before the static block, so it already exists when
    * the descriptor is built there.
    */
   public static final TROfferEventSerializer INSTANCE = new TROfferEventSerializer();
   /**
    * Assigned once in the static initializer below, and returned by getDescriptor to every caller.
    */
   public static final PluginGeneratedSerialDescriptor descriptor;

   @Override
   public KSerializer[] childSerializers() {
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      // This array follows descriptor order: index 0 is Int, indexes 1 to 6 are String, and index
      // 7 is the configuration. Each entry is wrapped as nullable, matching the nullable decode
      // and encode calls.
      return new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(OfferEventConfigurationSerializer.INSTANCE)};
   }

   @Override
   public KSerializer[] typeParametersSerializers() {
      // The class has no type parameters, so the library default is used.
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor2 = this.getDescriptor();
      CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
      // In sequential mode the format guarantees that all elements arrive in descriptor order, so
      // no indices are read and each element is decoded exactly once.
      boolean decodeSequentially = beginStructure.decodeSequentially();
      // Only tag is initialised here; the other seven locals are set in both branches below, which
      // satisfies definite assignment.
      Object tag = null;
      Object id;
      Object eventType;
      Object startTime;
      Object endTime;
      Object identifier;
      Object placementType;
      Object configuration;
      // Bit mask of the elements present in the input.
      int presentMask;
      if (decodeSequentially) {
         id = beginStructure.decodeNullableSerializableElement(descriptor2, 0, IntSerializer.INSTANCE, null);
         StringSerializer stringSerializer = StringSerializer.INSTANCE;
         eventType = beginStructure.decodeNullableSerializableElement(descriptor2, 1, stringSerializer, null);
         startTime = beginStructure.decodeNullableSerializableElement(descriptor2, 2, stringSerializer, null);
         endTime = beginStructure.decodeNullableSerializableElement(descriptor2, 3, stringSerializer, null);
         tag = beginStructure.decodeNullableSerializableElement(descriptor2, 4, stringSerializer, null);
         identifier = beginStructure.decodeNullableSerializableElement(descriptor2, 5, stringSerializer, null);
         placementType = beginStructure.decodeNullableSerializableElement(descriptor2, 6, stringSerializer, null);
         configuration = beginStructure.decodeNullableSerializableElement(descriptor2, 7, OfferEventConfigurationSerializer.INSTANCE, null);
         // 255 is binary 11111111, with one bit for each of the eight elements, so every element
         // is marked present.
         presentMask = 255;
      } else {
         boolean decoding = true;
         presentMask = 0;
         id = null;
         startTime = null;
         configuration = null;
         placementType = null;
         identifier = null;
         endTime = null;
         eventType = null;

         while (decoding) {
            // The format returns the index of the next key it recognises, or -1 when the structure
            // ends. Keys can come in any order, and some can be missing.
            int index = beginStructure.decodeElementIndex(descriptor2);
            switch (index) {
            case -1:
               decoding = false;
               break;
            case 0:
               // The value decoded so far is passed as the previous value for this element.
               id = beginStructure.decodeNullableSerializableElement(descriptor2, 0, IntSerializer.INSTANCE, id);
               // Bit n stands for element n. For example, input holding only id and tag gives 1 |
               // 16 = 17.
               presentMask |= 1;
               break;
            case 1:
               eventType = beginStructure.decodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, eventType);
               presentMask |= 2;
               break;
            case 2:
               startTime = beginStructure.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, startTime);
               presentMask |= 4;
               break;
            case 3:
               endTime = beginStructure.decodeNullableSerializableElement(descriptor2, 3, StringSerializer.INSTANCE, endTime);
               presentMask |= 8;
               break;
            case 4:
               tag = beginStructure.decodeNullableSerializableElement(descriptor2, 4, StringSerializer.INSTANCE, tag);
               presentMask |= 16;
               break;
            case 5:
               identifier = beginStructure.decodeNullableSerializableElement(descriptor2, 5, StringSerializer.INSTANCE, identifier);
               presentMask |= 32;
               break;
            case 6:
               placementType = beginStructure.decodeNullableSerializableElement(descriptor2, 6, StringSerializer.INSTANCE, placementType);
               presentMask |= 64;
               break;
            case 7:
               configuration = beginStructure.decodeNullableSerializableElement(descriptor2, 7, OfferEventConfigurationSerializer.INSTANCE, configuration);
               presentMask |= 128;
               break;
            default:
               // Any index outside 0 to 7 fails the whole decode instead of being ignored.
               throw new UnknownFieldException(index);
            }
         }
      }

      // Must run before returning, so the decoder can check and consume the end of the structure.
      beginStructure.endStructure(descriptor2);
      // The casts are safe because each local was filled only by the matching serializer or left
      // null; the mask comes first.
      return new TROfferEvent(presentMask, (Integer)id, (String)eventType, (String)startTime, (String)endTime, (String)tag, (String)identifier, (String)placementType, (OfferEventConfiguration)configuration);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      TROfferEvent event = (TROfferEvent)value;
      SerialDescriptor descriptor2 = this.getDescriptor();
      CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
      // A null field is left out of the output unless the format requests defaults; a non-null
      // value is always written. The same rule holds for all eight elements.
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 0) || event.id != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 0, IntSerializer.INSTANCE, event.id);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 1) || event.eventType != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, event.eventType);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 2) || event.startTime != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, event.startTime);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 3) || event.endTime != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 3, StringSerializer.INSTANCE, event.endTime);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 4) || event.tag != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 4, StringSerializer.INSTANCE, event.tag);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 5) || event.identifier != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 5, StringSerializer.INSTANCE, event.identifier);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 6) || event.placementType != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 6, StringSerializer.INSTANCE, event.placementType);
      }
      if (beginStructure.shouldEncodeElementDefault(descriptor2, 7) || event.offerEventConfiguration != null) {
         beginStructure.encodeNullableSerializableElement(descriptor2, 7, OfferEventConfigurationSerializer.INSTANCE, event.offerEventConfiguration);
      }
      beginStructure.endStructure(descriptor2);
   }

   static {
      // The serial name is the model's fully qualified class name, and the element count of 8 must
      // match the addElement calls below.
      PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.minolin.tapsdk.internal.models.TROfferEvent", INSTANCE, 8);
      // These are the names written to and read from the wire. The true flag makes each element
      // optional, so input that lacks it still decodes.
      pluginGeneratedSerialDescriptor.addElement("id", true);
      pluginGeneratedSerialDescriptor.addElement("event_type", true);
      pluginGeneratedSerialDescriptor.addElement("start_time", true);
      pluginGeneratedSerialDescriptor.addElement("end_time", true);
      pluginGeneratedSerialDescriptor.addElement("tag", true);
      pluginGeneratedSerialDescriptor.addElement("identifier", true);
      pluginGeneratedSerialDescriptor.addElement("placement_type", true);
      pluginGeneratedSerialDescriptor.addElement("offer_event_configuration", true);
      descriptor = pluginGeneratedSerialDescriptor;
   }
}
