package com.minolin.tapsdk.internal.notifications

/**
 * What happened to an offer notification, as reported to the events endpoint: eventName is the
 * event, eventType its short form.
 */
enum class NotificationEvent(@JvmField val eventType: String, @JvmField val eventName: String) {
    DISABLED_IN_APP("disabled_in_app", "notification_disabled_in_app"),
    EXPIRED("expired", "notification_expired"),
    DISABLED_IN_SYSTEM_SETTINGS("disabled_in_system_settings", "notification_disabled_in_system_settings"),
    SEEN("seen", "notification_seen"),
    CLICKED("clicked", "notification_clicked"),
}
