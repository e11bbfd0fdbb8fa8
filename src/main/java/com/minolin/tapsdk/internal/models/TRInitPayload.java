package com.minolin.tapsdk.internal.models;

/**
 * Init payload of the page. Built by TRInitPayloadSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRInitPayload {
    public static final TRInitPayload$Companion Companion = new TRInitPayload$Companion();
    public final Integer status;
    public final String userIdentifier;
    public final Boolean serverToServer;
    public final Integer logLevel;
    public final Long hardResetDate;

    public TRInitPayload(int seen, Integer status, String userIdentifier, Boolean serverToServer, Integer logLevel, Long hardResetDate) {
        this.status = status;
        this.userIdentifier = userIdentifier;
        this.serverToServer = serverToServer;
        this.logLevel = logLevel;
        this.hardResetDate = hardResetDate;
    }
}
