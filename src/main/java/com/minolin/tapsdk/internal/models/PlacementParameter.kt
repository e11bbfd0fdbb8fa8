/*
 * Holds one key/value pair, with equality and hash based on both strings, so two pairs with the
 * same key and value compare equal.
 */
package com.minolin.tapsdk.internal.models

internal class PlacementParameter(val key: String, val value: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacementParameter) return false

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlacementParameter(key=$key, value=$value)"
    }

}
