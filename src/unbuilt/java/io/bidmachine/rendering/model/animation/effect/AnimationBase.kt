package io.bidmachine.rendering.model.animation.effect

import io.bidmachine.util.KeyHolder
import io.bidmachine.util.findKeyHolder

/**
 * Represents the base for animation.
 */
enum class AnimationBase(override val key: String) : KeyHolder {

    /**
     * Represents animation base to itself.
     */
    Self("self"),

    /**
     * Represents animation base to the screen.
     */
    Screen("screen");

    /**
     * Matching uses the lowercase keys, not entry names; a null or unknown key yields null, so
     * callers choose the fallback base.
     */
    companion object {

        /**
         * Retrieves the animation base corresponding to the given key.
         *
         * @param key The key of the animation base to retrieve.
         * @return The animation base corresponding to the given key, or null if not found.
         */
        @JvmStatic
        fun fromKey(key: String?): AnimationBase? = findKeyHolder(values(), key)
    }
}
