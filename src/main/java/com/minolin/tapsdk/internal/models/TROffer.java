package com.minolin.tapsdk.internal.models;

/**
 * An offer of a placement: its event and its surveys. Built by TROfferSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TROffer {
    public static final TROffer$Companion Companion = new TROffer$Companion();
    public final TROfferEvent offerEvent;
    public final java.util.List<com.minolin.tapsdk.models.TRSurvey> surveys;

    public TROffer(int seen, TROfferEvent offerEvent, java.util.List<com.minolin.tapsdk.models.TRSurvey> surveys) {
        this.offerEvent = offerEvent;
        this.surveys = surveys;
    }
}
