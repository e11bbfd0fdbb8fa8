package com.minolin.tapsdk.internal.storage

import com.minolin.tapsdk.internal.models.configuration.ConfigParameter
import kotlinx.serialization.json.Json

/**
 * ParameterRegistry - named boolean configuration parameters with their defaults.
 */
object ParameterRegistry {
    
    /**
     * setParameter changes entries in place rather than replacing them.
     */
    val defaults = mutableSetOf(
        ConfigParameter("retry_last_callback_on_restart", true),
        ConfigParameter("portrait_lock", false),
        ConfigParameter("active_survey_notification", false)
    )
    
    val json = Json(builderAction = StorageJsonConfigAlt)
    
    /**
     * Define or update a parameter value
     * Updates the flag of an existing parameter with the same name or adds the new one
     */
    fun setParameter(p: ConfigParameter) {
        // Matched by name, so setParameter keeps one entry per name and a repeat call only changes
        // its flag.
        val existing = defaults.find { it.name == p.name }
        if (existing != null) {
            // Update existing parameter
            existing.enabled = p.enabled
        } else {
            // Add new parameter
            defaults += p
        }
    }
    
    /**
     * Check if a parameter is enabled
     * Returns false if parameter doesn't exist
     */
    fun isParameterEnabled(name: String): Boolean {
        val parameter = defaults.find { it.name == name }
        // Unknown names read as disabled.
        return parameter?.enabled ?: false
    }
}
