package com.minolin.tapsdk.internal.models;

/**
 * The event behind an offer. Built by TROfferEventSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TROfferEvent {
    public static final TROfferEvent$Companion Companion = new TROfferEvent$Companion();
    public final Integer id;
    public final String eventType;
    public final String startTime;
    public final String endTime;
    public final String tag;
    public final String identifier;
    public final String placementType;
    public final OfferEventConfiguration offerEventConfiguration;

    public TROfferEvent(int seen, Integer id, String eventType, String startTime, String endTime, String tag, String identifier, String placementType, OfferEventConfiguration offerEventConfiguration) {
        this.id = id;
        this.eventType = eventType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tag = tag;
        this.identifier = identifier;
        this.placementType = placementType;
        this.offerEventConfiguration = offerEventConfiguration;
    }
}
