package io.bidmachine.rendering.model.engagedclick

/**
 * Represents parameters for an engaged click event.
 *
 * @property delay The delay time for the engaged click event.
 * @property visualConfig The visual configuration for the engaged click event.
 * @property profileInfo Information about the creative profile associated with the engaged click event.
 * @property trackingObject Tracking object for the engaged click event.
 * @property skippable Indicates whether the engaged click event can be skipped. Defaults to false.
 */
class EngagedClickParams(
    val delay: Long,
    val visualConfig: VisualConfig?,
    val profileInfo: CreativeProfileInfo,
    val trackingObject: EngagedClickTrackingObject?,
    val skippable: Boolean = false,
)
