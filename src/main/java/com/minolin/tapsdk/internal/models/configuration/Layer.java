package com.minolin.tapsdk.internal.models.configuration;

/**
 * Corner rounding, in dp. Built by LayerSerializer, which passes the mask of the elements it read
 * first; every element is optional and null when absent.
 */
public final class Layer {
    public static final Layer$Companion Companion = new Layer$Companion();
    public final Float cornerRadius;

    public Layer(int seen, Float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
