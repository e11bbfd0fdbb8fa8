package com.minolin.tapsdk

/**
 * Option params for Tap init
 */
data class TapInitOptions(
    private val userAttributes: HashMap<String, Any>? = null,
    private val clearPreviousAttributes: Boolean? = false,
) {
    /**
     * Get the hashmap containing the user attributes provided by the developer
     * @return {HashMap<String, Any>}
     */
    fun getUserAttributesMap(): HashMap<String, Any>? = userAttributes

    /**
     * Get the property indicating if the developer wants to reset previous user attributes
     * @return {Boolean}
     */
    fun getClearPreviousFlag(): Boolean? = clearPreviousAttributes
}
