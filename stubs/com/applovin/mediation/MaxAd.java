// Stand-in for AppLovin MAX (an ad service): one ad that was served.
package com.applovin.mediation;

/**
 * A class with a public constructor here, whereas in MAX this type is an interface that the SDK
 * implements.
 */
public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String placement;

    public MaxAd(MaxAdFormat format, String adUnitId, String networkName, double revenue, String placement) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.placement = placement;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return placement;
    }
}
