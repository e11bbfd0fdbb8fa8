/*
 * Holds a message paired with a class name for an SDK event.
 */
package com.minolin.tapsdk

data class SdkEventDetail (val message: String, val className: String)
