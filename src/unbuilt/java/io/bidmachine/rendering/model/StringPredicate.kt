/*
 * Function object returning the string's isTruthy result, usable as (String) -> Boolean.
 */
package io.bidmachine.rendering.model

import io.bidmachine.util.isTruthy

internal object StringPredicate : (String) -> Boolean {

    override fun invoke(str: String): Boolean {
        return str.isTruthy()
    }
}
