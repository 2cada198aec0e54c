// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (replaces the unavailable
// firebase-messaging library). Works in memory, with no server: subscribeToTopic records the
// topic, and getSubscribedTopics() lets a test read (or clear) what was recorded.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Firebase rejects a topic name that does not match [a-zA-Z0-9-_.~%]{1,900}; this stub
        // records any string.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Test hook: the live set of subscribed topics. */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
