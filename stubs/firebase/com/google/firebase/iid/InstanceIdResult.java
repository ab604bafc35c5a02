// Stand-in for the push service's client library, which no machine here reaches: only the members
// that the app calls. See README, "Stand-ins".
package com.google.firebase.iid;

/**
 * The push token of this installation.
 */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
