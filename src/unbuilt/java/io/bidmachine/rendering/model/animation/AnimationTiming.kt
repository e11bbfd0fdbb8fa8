/*
 * Pairs an animation easing with a duration; both are required at construction.
 */
package io.bidmachine.rendering.model.animation

import io.bidmachine.rendering.model.animation.easing.AnimationEasing

class AnimationTiming(
    val easing: AnimationEasing,
    val duration: Long,
)
