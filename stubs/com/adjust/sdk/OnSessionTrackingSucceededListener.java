// Stand-in for the Adjust SDK (an attribution service): hears a tracked session.
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess success);
}
