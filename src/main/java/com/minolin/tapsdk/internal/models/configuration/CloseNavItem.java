package com.minolin.tapsdk.internal.models.configuration;

/**
 * Close item of the navigation bar. Built by CloseNavItemSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class CloseNavItem {
    public static final CloseNavItem$Companion Companion = new CloseNavItem$Companion();
    public final String title;

    public CloseNavItem(int seen, String title) {
        this.title = title;
    }
}
