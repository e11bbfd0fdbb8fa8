package com.minolin.tapsdk.internal.models.configuration;

/**
 * A slide-in animation. Built by TRConfigurationSlideSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRConfigurationSlide {
    public static final TRConfigurationSlide$Companion Companion = new TRConfigurationSlide$Companion();
    public final Double offsetY;
    public final Double timeInterval;
    public final Integer direction;

    public TRConfigurationSlide(int seen, Double offsetY, Double timeInterval, Integer direction) {
        this.offsetY = offsetY;
        this.timeInterval = timeInterval;
        this.direction = direction;
    }
}
