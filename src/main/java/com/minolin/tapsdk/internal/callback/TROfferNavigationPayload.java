package com.minolin.tapsdk.internal.callback;

/**
 * Offer link the page asks to open. Built by TROfferNavigationPayloadSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TROfferNavigationPayload {
    public static final TROfferNavigationPayload$Companion Companion = new TROfferNavigationPayload$Companion();
    public final String offerUrl;

    public TROfferNavigationPayload(int seen, String offerUrl) {
        this.offerUrl = offerUrl;
    }
}
