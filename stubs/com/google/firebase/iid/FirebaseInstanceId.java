// Stand-in for Firebase Instance ID's FirebaseInstanceId (replaces the unavailable firebase-iid
// library). Works in memory, with no server: each getInstanceId() call makes a new random token.
package com.google.firebase.iid;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Firebase returns the same cached token on every call until that token is refreshed.
        byte[] bytes = new byte[96];
        random.nextBytes(bytes);
        final String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult((InstanceIdResult) () -> token);
    }
}
