package com.minolin.tapsdk.internal.models.configuration;

/**
 * Refresh item of the navigation bar. Built by RefreshNavItemSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class RefreshNavItem {
    public static final RefreshNavItem$Companion Companion = new RefreshNavItem$Companion();
    public final String image;

    public RefreshNavItem(int seen, String image) {
        this.image = image;
    }
}
