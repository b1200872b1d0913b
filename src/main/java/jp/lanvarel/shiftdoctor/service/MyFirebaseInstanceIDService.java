/*
 * Logs the refreshed Firebase instance ID token at error level through Timber each time the token
 * is refreshed.
 */
package jp.lanvarel.shiftdoctor.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Timber.e("****************************");
        Timber.e(" instance ID : %s", token);
    }
}
