/*
 * Serializable named feature flag whose enabled state defaults to true and can be changed later
 * through setEnabled. Equality and hashing cover both name and enabled.
 */
package com.minolin.tapsdk.internal.models.configuration

import kotlinx.serialization.Serializable

/**
 * A collection of features and status used by the SDK to determine whether it can
 * use a particular feature
 */
internal class TRSdkFeatureToggle(
    val name: String? = null, private var enabled: Boolean = true
) {
    /**
     * Determine whether the feature is enabled.
     * @return bool depending on whether the feature is enabled.
     */
    val isEnabled get() = enabled

    /**
     * Allow updating the feature toggle enabled status
     * @param enabled
     */
    internal fun setEnabled(enabled: Boolean) {
        // This changes the hash code, so a toggle stored in a hash-based collection should not be
        // updated in place.
        this.enabled = enabled
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TRSdkFeatureToggle) return false

        if (name != other.name) return false
        if (enabled != other.enabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        // Enabled adds 1 and disabled adds 0, so a name hash of 5 gives 156 when enabled and 155
        // when disabled.
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TRSdkFeatureToggle(name=$name, isEnabled=$enabled)"
    }
}
