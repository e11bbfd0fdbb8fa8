package com.minolin.tapsdk.internal.models;

/**
 * Content configuration of an offer event, per orientation. Built by OfferEventConfigurationSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class OfferEventConfiguration {
    public static final OfferEventConfiguration$Companion Companion = new OfferEventConfiguration$Companion();
    public final com.minolin.tapsdk.internal.models.configuration.TRConfiguration portrait;
    public final com.minolin.tapsdk.internal.models.configuration.TRConfiguration landscape;

    public OfferEventConfiguration(int seen, com.minolin.tapsdk.internal.models.configuration.TRConfiguration portrait, com.minolin.tapsdk.internal.models.configuration.TRConfiguration landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }
}
