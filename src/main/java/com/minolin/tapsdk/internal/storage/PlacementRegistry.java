package com.minolin.tapsdk.internal.storage;

import com.minolin.tapsdk.internal.models.TRPlacement;
import com.minolin.tapsdk.models.TRError;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Thread-safe in-memory registry of placements per tag.
 */
public abstract class PlacementRegistry {
    /**
     * Keyed by placement tag. ConcurrentHashMap rejects null keys, so a null tag throws
     * NullPointerException.
     */
    public static final ConcurrentHashMap<String, TRPlacement> placements = new ConcurrentHashMap<>();

    public static final Json json;

    static {
        json = JsonKt.Json(Json.Default, StorageJsonConfigKt.getStorageJsonConfig());
    }

    /** Returns the placement for the given tag, or an error placement if missing. */
    public static TRPlacement getPlacement(String tag) {
        TRPlacement placement = placements.get(tag);
        if (placement == null) {
            // A miss builds a new error placement with code 2000 each time and never stores it.
            return new TRPlacement(new TRError(Integer.valueOf(2000), "Invalid placement tag: " + tag));
        } else {
            return placement;
        }
    }
}
