package com.minolin.tapsdk.internal.models.configuration;

/**
 * How content is presented. Built by TRConfigurationSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRConfiguration {
    public static final TRConfiguration$Companion Companion = new TRConfiguration$Companion();
    public final TRConfigurationNavBar navigationBar;
    public final TRConfigurationWebView webview;
    public final TRConfigurationView view;
    public final String error;
    public final TRConfigurationAnimation animation;

    public TRConfiguration(int seen, TRConfigurationNavBar navigationBar, TRConfigurationWebView webview, TRConfigurationView view, String error, TRConfigurationAnimation animation) {
        this.navigationBar = navigationBar;
        this.webview = webview;
        this.view = view;
        this.error = error;
        this.animation = animation;
    }
}
