package com.minolin.tapsdk.internal.models.configuration;

/**
 * Abandon item of the navigation bar. Built by AbandonNavItemSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class AbandonNavItem {
    public static final AbandonNavItem$Companion Companion = new AbandonNavItem$Companion();
    public final String title;
    public final AbandonModal abandonModal;

    public AbandonNavItem(int seen, String title, AbandonModal abandonModal) {
        this.title = title;
        this.abandonModal = abandonModal;
    }
}
