// Stand-in for Cloud Firestore's FirebaseFirestore (replaces the unavailable firebase-firestore
// library). Works in memory: every collection lives in a process-wide store; nothing goes over
// the network.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** collection path -> (document id -> fields); guarded by itself. */
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();
    /** Test hook: while not null, every Query.get() fails with this exception. */
    public static volatile Exception queryFailure;

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        // Firestore also rejects a path with an even number of segments, such as a document path;
        // this stub accepts any non-empty string.
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty.");
        }
        return new CollectionReference(collectionPath);
    }

    /** Test hook: removes every document of every collection and clears queryFailure. */
    public static void clearAll() {
        synchronized (STORE) {
            STORE.clear();
        }
        queryFailure = null;
    }

    static Map<String, Map<String, Object>> documents(String path) {
        Map<String, Map<String, Object>> docs = STORE.get(path);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            STORE.put(path, docs);
        }
        return docs;
    }
}
