// Stand-in for Amazon Publisher Services (an ad service): the mediation that bids go to.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
