// Stand-in for Firebase's FirebaseApp: no served version of Firebase has what the app calls, and the
// push service is not rebuilt here. Initialising makes the one instance and does nothing more.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
