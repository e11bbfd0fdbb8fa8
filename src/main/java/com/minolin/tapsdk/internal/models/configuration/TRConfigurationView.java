package com.minolin.tapsdk.internal.models.configuration;

/**
 * The view behind the content. Built by TRConfigurationViewSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRConfigurationView {
    public static final TRConfigurationView$Companion Companion = new TRConfigurationView$Companion();
    public final Float white;
    public final Float alpha;
    public final Integer allowsTouchPassthrough;
    public final String presentationStyle;
    public final Integer animateModalPresentation;

    public TRConfigurationView(int seen, Float white, Float alpha, Integer allowsTouchPassthrough, String presentationStyle, Integer animateModalPresentation) {
        this.white = white;
        this.alpha = alpha;
        this.allowsTouchPassthrough = allowsTouchPassthrough;
        this.presentationStyle = presentationStyle;
        this.animateModalPresentation = animateModalPresentation;
    }
}
