package com.minolin.tapsdk.internal;

/**
 * Security hash the page stores for a placement. Built by SecurityHashSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class SecurityHash {
    public static final SecurityHash$Companion Companion = new SecurityHash$Companion();
    public final String placementTag;
    public final String secToken;
    public final String secTimestamp;

    public SecurityHash(int seen, String placementTag, String secToken, String secTimestamp) {
        this.placementTag = placementTag;
        this.secToken = secToken;
        this.secTimestamp = secTimestamp;
    }
}
