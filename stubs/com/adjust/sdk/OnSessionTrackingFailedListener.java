// Stand-in for the Adjust SDK (an attribution service): hears a session that failed.
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onFinishedSessionTrackingFailed(AdjustSessionFailure failure);
}
