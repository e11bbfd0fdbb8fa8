/*
 * Stand-in for the Singular attribution SDK (not served): one ad impression's revenue.
 */
package com.singular.sdk;

public class SingularAdData {
    private final String platform;
    private final String currency;
    private final double revenue;
    private String networkName;
    private String adType;
    private String placementName;
    private String adUnitId;
    private String impressionId;

    public SingularAdData(String platform, String currency, double revenue) {
        this.platform = platform;
        this.currency = currency;
        this.revenue = revenue;
    }

    public SingularAdData withNetworkName(String networkName) {
        this.networkName = networkName;
        return this;
    }

    public SingularAdData withAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public SingularAdData withAdPlacementName(String placementName) {
        this.placementName = placementName;
        return this;
    }

    public SingularAdData withAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public SingularAdData withImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    /**
     * Builds the text that Singular.adRevenue logs in this stub, and any field that was never set
     * prints as null.
     */
    @Override
    public String toString() {
        return platform + " " + revenue + " " + currency + " network=" + networkName + " type=" + adType
                + " placement=" + placementName + " unit=" + adUnitId + " impression=" + impressionId;
    }
}
