// Stand-in for Firebase Remote Config's value (Google's servers): one active value.
package com.google.firebase.remoteconfig;

/**
 * Only asString is declared, unlike the Firebase interface, which also offers asBoolean, asLong
 * and asDouble.
 */
public interface FirebaseRemoteConfigValue {
    String asString();
}
