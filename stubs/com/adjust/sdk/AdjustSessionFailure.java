// Stand-in for the Adjust SDK (an attribution service): a session that failed to be tracked.
package com.adjust.sdk;

/**
 * No fields in this stub, unlike Adjust's, which carries message, timestamp, adid and willRetry.
 */
public class AdjustSessionFailure {
}
