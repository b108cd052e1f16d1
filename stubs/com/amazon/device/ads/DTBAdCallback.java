// Stand-in for Amazon Publisher Services (an ad service): hears a bid's outcome.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
