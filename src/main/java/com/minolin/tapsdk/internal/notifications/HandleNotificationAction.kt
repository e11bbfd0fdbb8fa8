package com.minolin.tapsdk.internal.notifications

import com.minolin.tapsdk.internal.models.TRNotificationItem
import kotlinx.coroutines.delay

internal suspend fun handleNotificationAction(
    activity: TRNotificationActivity,
    notificationItem: TRNotificationItem
) {
    // Wait for the image to load, but only for a limited number of cycles
    var waitCycles = 10
    // Up to 11 checks of 100 ms (about 1.1 s) while an image is expected but not yet shown.
    while (activity.hasImage && !activity.imageShown && waitCycles-- >= 0) {
        delay(100)
    }
    // If the image is shown, keep it on screen for a little time
    if (activity.imageShown) {
        // Min 2 sec to display
        val displayTimeMillis = System.currentTimeMillis()
        // Turns the show timestamp into elapsed time. Example: shown at 1000, now 1800 gives 800,
        // so the wait is 1200 ms more.
        activity.lastShownTime = displayTimeMillis - activity.lastShownTime
        if (activity.lastShownTime < 2000L) {
            delay(2000 - activity.lastShownTime)
        }
    }

    TRNotificationActivity.launchAppLauncher(activity)

    delay(2000L)

    // Any other command opens nothing before finish().
    when (notificationItem.command) {
        "show_image" -> {}

        "show_content" -> TRNotificationActivity.showContent(placementTag = notificationItem.placementTag)

        "show_survey" -> TRNotificationActivity.showSurvey(
            placementTag = notificationItem.placementTag,
            surveyId = notificationItem.surveyId
        )
    }

    activity.finish()
}
