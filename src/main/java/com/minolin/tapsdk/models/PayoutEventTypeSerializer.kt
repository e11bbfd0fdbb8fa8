/*
 * Maps a payout event type between the integer code stored in JSON and the PayoutTypes name held
 * in Kotlin, in both directions.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.int

object PayoutEventTypeSerializer : JsonTransformingSerializer<String>(String.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        val code = element.jsonPrimitive.int
        // An unknown code makes the name null, so the result is JSON null instead of a thrown
        // error.
        return JsonPrimitive(PayoutTypes.fromCode(code)?.name)
    }

    override fun transformSerialize(element: JsonElement): JsonElement {
        // Upper-casing lets a lower-case name still match; a name with no matching entry makes
        // valueOf throw.
        val name = element.jsonPrimitive.content.uppercase()
        return JsonPrimitive(PayoutTypes.valueOf(name).code)
    }
}
