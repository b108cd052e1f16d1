// Stand-in for AppLovin MAX (an ad service): hears what each impression pays.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
