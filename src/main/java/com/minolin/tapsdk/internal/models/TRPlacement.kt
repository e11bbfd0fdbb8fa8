/*
 * Serializable placement model that carries a tag, an optional error, an offer and placement
 * details. The secondary constructor builds an error-only placement under one fixed tag. Equality
 * and hashing use only the tag, so placements that share a tag, including any two with a null tag,
 * are treated as one in sets or map keys, whatever their offer or error.
 */
package com.minolin.tapsdk.internal.models

import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRPlacementDetails
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmField

/**
 * Internal representation of a placement.
 *
 * The additional `error` property is used to represent any error that may occur with regards to the
 * placement.
 */
@InternalSerializationApi
@Serializable(with = TRPlacementSerializer::class)
internal class TRPlacement(
    @JvmField val tag: String? = null,
    @JvmField val error: TRError? = null,
    @JvmField val offer: TROffer? = null,
    @JvmField val placementDetails: TRPlacementDetails? = null
) {
    /** For TRPlacementSerializer, which passes the mask of the elements it read first. */
    constructor(seen: Int, tag: String?, error: TRError?, offer: TROffer?, placementDetails: TRPlacementDetails?) :
        this(tag, error, offer, placementDetails)

    /**
     * Initializer to create a placement instance with an associated error
     */
    internal constructor(error: TRError) : this(
        tag = TAG,
        error = error
    )

    /**
     * Equality is based on the placement 'tag'
     */
    override fun equals(other: Any?) = other is TRPlacement && other.tag == tag

    /**
     * HashCode is based on the placement 'tag'
     */
    override fun hashCode() = tag?.hashCode() ?: 0

    /**
     * Lists all four properties, so two placements that are equal can still print differently.
     */
    override fun toString() =
        "TRPlacement(tag=$tag, error=$error, offer=$offer, placementDetails=$placementDetails)"

    companion object {
        /**
         * Every placement made by the error constructor gets this tag, so all of them are equal to
         * each other.
         */
        private const val TAG = "error-placement"
    }
}
