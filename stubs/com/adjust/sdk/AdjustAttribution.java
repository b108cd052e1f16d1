// Stand-in for the Adjust SDK (an attribution service): the network and campaign of an install.
package com.adjust.sdk;

/**
 * Only network and campaign exist here, whereas the real AdjustAttribution also carries tracker,
 * adgroup, creative and click label.
 */
public class AdjustAttribution {
    public String network;
    public String campaign;
}
