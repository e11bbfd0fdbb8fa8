package com.minolin.tapsdk.internal.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends an error event to the events endpoint, off the calling thread.
 */
object ErrorReporter {
    @JvmStatic
    @JvmOverloads
    fun logEvent(
        sourceClassName: String,
        body: String,
        throwable: Throwable? = null,
        etype: String? = null,
        name: String? = null,
        json: JSONObject? = null,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            sendLogJob(sourceClassName, body, throwable, etype, name, json)
        }
    }

    /**
     * Bits of mask leave out the optional arguments: 8 the throwable, 16 etype, 32 name and 64 the
     * JSON. Callers passing 120 (8+16+32+64) send only the first two strings.
     */
    @JvmStatic
    fun logEvent(
        sourceClassName: String,
        body: String,
        throwable: Throwable?,
        etype: String?,
        name: String?,
        json: JSONObject?,
        mask: Int,
    ) = logEvent(
        sourceClassName,
        body,
        throwable.takeIf { mask and 8 == 0 },
        etype.takeIf { mask and 16 == 0 },
        name.takeIf { mask and 32 == 0 },
        json.takeIf { mask and 64 == 0 },
    )
}
