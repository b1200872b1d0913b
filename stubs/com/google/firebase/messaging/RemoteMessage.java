// Stand-in for Firebase's RemoteMessage: the data of one delivered message, taken from the extras
// of the intent that started FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class RemoteMessage {
    private final Map<String, String> data = new TreeMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }
}
