/*
 * Passes the API token and user identifier to the callback, token first.
 */
package com.minolin.tapsdk.internal.storage

fun deliverParameters(
    callback: (String, String) -> Unit,
    apiToken: String,
    userIdentifier: String
) {
    callback(apiToken, userIdentifier)
}
