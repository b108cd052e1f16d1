// Stand-in for the Adjust SDK (an attribution service): a session that was tracked.
package com.adjust.sdk;

/**
 * No fields in this stub, unlike Adjust's, which carries message, timestamp and adid.
 */
public class AdjustSessionSuccess {
}
