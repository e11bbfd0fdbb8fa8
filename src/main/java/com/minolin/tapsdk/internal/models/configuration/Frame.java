package com.minolin.tapsdk.internal.models.configuration;

/**
 * Size and position, in dp; DialogSizeHelper adjusts height and x on foldables. Built by FrameSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class Frame {
    public static final Frame$Companion Companion = new Frame$Companion();
    public Float height;
    public final Float width;
    public Float x;
    public final Float y;

    public Frame(int seen, Float height, Float width, Float x, Float y) {
        this.height = height;
        this.width = width;
        this.x = x;
        this.y = y;
    }
}
