/*
 * Collects up to five key/value placement parameters and exports them as a map or a JSON object.
 * Parameters arrive either one at a time through addParameter or in bulk through fromMap. fromMap
 * validates each entry and returns a new instance rather than filling the receiver. toJson builds
 * its JSON from the map that toMap produces.
 */
package com.minolin.tapsdk.internal.models

import java.io.Serializable
import java.util.Objects
import org.json.JSONObject

public class PlacementCustomParameters : Serializable {

    private val parameters = mutableListOf<PlacementParameter>()

    @Throws(PlacementCustomParametersException::class)
    internal fun addParameter(parameter: PlacementParameter) {
        // The cap counts stored entries, so a sixth call throws and the list keeps its first five.
        if (parameters.size < MAX_PARAMETER_COUNT) {
            parameters.add(parameter)
        } else {
            throw PlacementCustomParametersException(
                String.format(
                    "Maximum number of parameters exceeded (%d)",
                    MAX_PARAMETER_COUNT
                )
            )
        }
    }

    @Throws(PlacementCustomParametersException::class)
    internal fun fromMap(params: Map<String, String>): PlacementCustomParameters {
        // A map of six or more entries is rejected whole, before any entry is validated.
        if (params.size <= MAX_PARAMETER_COUNT) {
            val customParams = PlacementCustomParameters()

            for ((key, value) in params.entries) {
                if (key == null) {
                    throw PlacementCustomParametersException("The parameter key can't be null")
                } else if (key.isEmpty()) {
                    throw PlacementCustomParametersException("The parameter key size can't be zero")
                } else if (value == null) {
                    throw PlacementCustomParametersException("The parameter value can't be null")
                } else if (value.length > MAX_VALUE_LENGTH) {
                    throw PlacementCustomParametersException("The parameter value length should be less than 256 characters")
                }

                // Each accepted entry goes through addParameter, whose cap cannot trip here
                // because the map size was already checked.
                customParams.addParameter(PlacementParameter(key, value))
            }

            return customParams
        } else {
            throw PlacementCustomParametersException(
                String.format(
                    "The maximum number of parameters is %d",
                    MAX_PARAMETER_COUNT
                )
            )
        }
    }

    internal fun toJson(): JSONObject {
        return JSONObject(Objects.requireNonNull(toMap()) as Map<*, *>)
    }

    /**
     * Later entries overwrite earlier ones with the same key, so duplicate keys added through
     * addParameter collapse to the last value.
     */
    fun toMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (parameter in parameters) {
            map[parameter.key] = parameter.value
        }
        return map
    }

    class PlacementCustomParametersException(message: String) : Exception(message)

    companion object {
        const val MAX_PARAMETER_COUNT = 5
        const val MAX_VALUE_LENGTH = 256
    }
}
