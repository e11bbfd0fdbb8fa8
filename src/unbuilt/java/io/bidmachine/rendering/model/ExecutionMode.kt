package io.bidmachine.rendering.model

import io.bidmachine.util.KeyHolder
import io.bidmachine.util.findKeyHolder

/**
 * Defines execution modes for event tasks.
 */
@Suppress("EnumEntryName")
enum class ExecutionMode(override val key: String) : KeyHolder {

    /**
     * Parallel execution mode allows tasks to be executed concurrently.
     */
    Parallel("parallel"),

    /**
     * Sequence execution mode executes tasks one after another.
     */
    Sequence("sequence");

    /**
     * Lookup matches the lowercase keys above, not entry names; changing a key changes which input
     * strings map to each mode.
     */
    companion object {

        /**
         * Retrieves the [ExecutionMode] corresponding to the provided key.
         * @param key Key representing the execution mode.
         * @return Corresponding [ExecutionMode] instance if found; otherwise, null.
         */
        @JvmStatic
        fun fromKey(key: String?): ExecutionMode? = findKeyHolder(values(), key)
    }
}
