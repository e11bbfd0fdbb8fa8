package com.minolin.tapsdk.internal.callback;

/**
 * URL paths the page marks as needing a security hash. Built by SecurityUrlPathsPayloadSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class SecurityUrlPathsPayload {
    public static final SecurityUrlPathsPayload$Companion Companion = new SecurityUrlPathsPayload$Companion();
    public final String[] urlPaths;

    public SecurityUrlPathsPayload(int seen, String[] urlPaths) {
        this.urlPaths = urlPaths;
    }
}
