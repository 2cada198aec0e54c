// Stand-in for Firebase Instance ID's InstanceIdResult (replaces the unavailable firebase-iid
// library). Works in memory: carries the token that FirebaseInstanceId made.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
