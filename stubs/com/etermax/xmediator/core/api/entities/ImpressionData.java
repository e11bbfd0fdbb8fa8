/*
 * Stand-in for the XMediator ad SDK (not served): what one shown ad earned.
 */
package com.etermax.xmediator.core.api.entities;

/**
 * Holds five constructor values unchanged and hands each back through its own getter.
 */
public class ImpressionData {
    private final String placementId;
    private final String adSpace;
    private final String adNetwork;
    private final String creativeId;
    private final float revenue;

    public ImpressionData(String placementId, String adSpace, String adNetwork, String creativeId, float revenue) {
        this.placementId = placementId;
        this.adSpace = adSpace;
        this.adNetwork = adNetwork;
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public float getRevenue() {
        return revenue;
    }
}
