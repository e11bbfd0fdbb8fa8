package io.bidmachine.rendering.model.animation.effect

import io.bidmachine.util.KeyHolder
import io.bidmachine.util.findKeyHolder

/**
 * Represents direction of the animation.
 */
enum class AnimationDirection(override val key: String) : KeyHolder {

    /**
     * Represents direction of the animation to the left.
     */
    Left("left"),

    /**
     * Represents direction of the animation to the right.
     */
    Right("right"),

    /**
     * Represents direction of the animation to the up.
     */
    Up("up"),

    /**
     * Represents direction of the animation to the down.
     */
    Down("down");

    /**
     * Only "left", "right", "up" and "down" are recognized; any other string, or null, yields
     * null. Changing a key changes which input is accepted.
     */
    companion object {

        /**
         * Retrieves the animation direction corresponding to the given key.
         *
         * @param key The key of the animation direction to retrieve.
         * @return The animation direction corresponding to the given key, or null if not found.
         */
        @JvmStatic
        fun fromKey(key: String?): AnimationDirection? = findKeyHolder(values(), key)
    }
}
