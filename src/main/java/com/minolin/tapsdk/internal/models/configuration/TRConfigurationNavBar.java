package com.minolin.tapsdk.internal.models.configuration;

/**
 * Navigation bar above the content. Built by TRConfigurationNavBarSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class TRConfigurationNavBar {
    public static final TRConfigurationNavBar$Companion Companion = new TRConfigurationNavBar$Companion();
    public final Integer show;
    public final String backgroundColor;
    public final String title;
    public final CloseNavItem closeNavItem;
    public final AbandonNavItem abandonNavItem;
    public final RefreshNavItem refreshNavItem;

    public TRConfigurationNavBar(int seen, Integer show, String backgroundColor, String title, CloseNavItem closeNavItem, AbandonNavItem abandonNavItem, RefreshNavItem refreshNavItem) {
        this.show = show;
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.closeNavItem = closeNavItem;
        this.abandonNavItem = abandonNavItem;
        this.refreshNavItem = refreshNavItem;
    }
}
