/*
 * Pairs a message with the name of the class it concerns.
 */
package com.minolin.tapsdk.internal

data class SdkEventDetail(
    val message: String,
    val className: String
)
