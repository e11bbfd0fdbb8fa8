package com.minolin.tapsdk.internal.models.configuration;

/**
 * How content comes in. Built by TRConfigurationAnimationSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRConfigurationAnimation {
    public static final TRConfigurationAnimation$Companion Companion = new TRConfigurationAnimation$Companion();
    public final TRConfigurationSlide slide;

    public TRConfigurationAnimation(int seen, TRConfigurationSlide slide) {
        this.slide = slide;
    }
}
