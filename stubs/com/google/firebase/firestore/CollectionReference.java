// Stand-in for Cloud Firestore's CollectionReference (replaces the unavailable firebase-firestore
// library). Works in memory: add() stores the document in the process-wide store of
// FirebaseFirestore under a new random id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionReference extends Query {
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(String path) {
        super(path);
    }

    public Task<DocumentReference> add(Object data) {
        // Firestore also accepts plain objects and maps their properties to fields; this stub
        // rejects every document that is not a Map.
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("The stand-in stores only Map documents");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            fields.put(String.valueOf(e.getKey()), normalize(e.getValue()));
        }
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        synchronized (FirebaseFirestore.STORE) {
            FirebaseFirestore.documents(path).put(id.toString(), fields);
        }
        return Tasks.forResult(new DocumentReference(path, id.toString()));
    }
}
