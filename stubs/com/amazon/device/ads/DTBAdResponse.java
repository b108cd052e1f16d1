// Stand-in for Amazon Publisher Services (an ad service): a bid for the requested slots.
package com.amazon.device.ads;

import java.util.Arrays;

public class DTBAdResponse {
    private final DTBAdSize[] sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = sizes;
    }

    @Override
    public String toString() {
        return "bid for " + Arrays.toString(sizes);
    }
}
