// Stand-in for Firebase Authentication's FirebaseUser (replaces the unavailable firebase-auth
// library). Works in memory: a local user known only by its uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    /**
     * Firebase's FirebaseUser is abstract and cannot be constructed like this.
     */
    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
