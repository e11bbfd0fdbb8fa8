/*
 * Holds a success flag and an optional SystemComponent; getSuccess and getFailure return shared
 * instances whose component is null.
 */
package io.bidmachine.util

class ProcessUrlResult(
    val success: Boolean,
    val component: SystemComponent? = null,
) {

    companion object {
        private val SUCCESS: ProcessUrlResult = ProcessUrlResult(true)
        private val FAILURE: ProcessUrlResult = ProcessUrlResult(false)

        fun getSuccess(): ProcessUrlResult {
            return SUCCESS
        }

        fun getFailure(): ProcessUrlResult {
            return FAILURE
        }
    }
}
