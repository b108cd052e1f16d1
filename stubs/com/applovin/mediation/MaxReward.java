// Stand-in for AppLovin MAX (an ad service): the reward that a watched rewarded ad earns.
package com.applovin.mediation;

/**
 * Empty in this stub, unlike MAX's reward, which has a label and an amount.
 */
public class MaxReward {
}
