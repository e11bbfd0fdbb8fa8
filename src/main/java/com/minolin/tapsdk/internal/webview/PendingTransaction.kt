/*
 * Pairs a message string with an optional callback that takes a string.
 */
package com.minolin.tapsdk.internal.webview

internal data class PendingTransaction(
    val message: String,
    val callback: ((String) -> Unit)?
)
