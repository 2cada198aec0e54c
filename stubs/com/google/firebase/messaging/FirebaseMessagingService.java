// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (replaces the unavailable
// firebase-messaging library). A plain Service: the messaging library's part, handing messages and
// new tokens to it, is played by a test; it cannot be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
