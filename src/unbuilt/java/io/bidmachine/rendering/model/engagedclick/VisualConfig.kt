package io.bidmachine.rendering.model.engagedclick

/**
 * Represents the visual configuration for an engaged click.
 *
 * @property size The size of the visual element.
 * @property ratio The ratio of the visual element.
 * @property scale The scaling factor of the visual element.
 */
class VisualConfig(size: Int, ratio: Double, scale: Double) {
    /**
     * Zero or negative inputs fall back to the defaults, e.g. size 0 becomes 128 and ratio -1
     * becomes 0.12.
     */
    val size: Int = if (size > 0) size else DEFAULT_SIZE
    val ratio: Double = if (ratio > 0f) ratio else DEFAULT_RATIO
    val scale: Double = if (scale > 0f) scale else DEFAULT_SCALE

    companion object {
        const val DEFAULT_SIZE: Int = 128
        const val DEFAULT_RATIO: Double = 0.12
        const val DEFAULT_SCALE: Double = 1.3
    }
}
