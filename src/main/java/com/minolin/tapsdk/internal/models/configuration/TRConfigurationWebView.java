package com.minolin.tapsdk.internal.models.configuration;

/**
 * Frame, corners and scrolling of the content web view. Built by TRConfigurationWebViewSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRConfigurationWebView {
    public static final TRConfigurationWebView$Companion Companion = new TRConfigurationWebView$Companion();
    public final Frame frame;
    public final Layer layer;
    public final Integer scrolling;

    public TRConfigurationWebView(int seen, Frame frame, Layer layer, Integer scrolling) {
        this.frame = frame;
        this.layer = layer;
        this.scrolling = scrolling;
    }
}
