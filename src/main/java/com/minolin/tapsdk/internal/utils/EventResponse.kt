package com.minolin.tapsdk.internal.utils

/** The events endpoint's answer. */
class EventResponse {
    var body: String? = null
    var statusCode: Int = 0
}
