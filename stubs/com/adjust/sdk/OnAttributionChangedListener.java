// Stand-in for the Adjust SDK (an attribution service): hears the install's attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
