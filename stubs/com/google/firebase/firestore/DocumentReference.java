// Stand-in for Cloud Firestore's DocumentReference (replaces the unavailable firebase-firestore
// library). Works in memory: delete() removes the document from FirebaseFirestore's store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<Void> delete() {
        synchronized (FirebaseFirestore.STORE) {
            FirebaseFirestore.documents(collectionPath).remove(id);
        }
        return Tasks.forResult(null);
    }
}
