/*
 * Receives Firebase Cloud Messaging messages and only logs each message's string form at error
 * level through Timber.
 */
package jp.lanvarel.shiftdoctor.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.e(remoteMessage.toString());
    }
}
