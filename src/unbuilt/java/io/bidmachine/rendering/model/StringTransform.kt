/*
 * Function object passing a string through Utils.normalize, usable as (String) -> String.
 */
package io.bidmachine.rendering.model

import io.bidmachine.util.Utils

internal object StringTransform : (String) -> String {

    override fun invoke(str: String): String {
        return Utils.normalize(str)
    }
}
