// Stand-in for Cloud Firestore's QueryDocumentSnapshot (replaces the unavailable
// firebase-firestore library). Works in memory: a document found by a Query of the stand-in.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
