/*
 * Starts the app's two push services the way Android would, each with its platform intent, and
 * reads back what their handlers logged through Timber. The message service must log the extras it
 * was given, and the token service must log the current instance ID token.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.lanvarel.shiftdoctor.service.MyFirebaseInstanceIDService;
import jp.lanvarel.shiftdoctor.service.MyFirebaseMessagingService;
import timber.log.Timber;

/** Android starts the push services, and the app's handlers log what came. */
public class PushTest extends AppTestBase {

    @Test
    public void messageAndTokenRefreshReachTheHandlers() {
        List<String> log = new ArrayList<>();
        // This tree collects every logged message, whatever its tag or priority, so the asserts
        // see all handler output.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "お知らせ");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The list is passed as the failure message, so a failing run prints everything that was
        // logged.
        assertTrue(log.toString(), log.stream().anyMatch(s -> s.contains("title=お知らせ")));

        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The expected line is built from the token Firebase returns at check time, including the
        // leading space, and must match a whole log entry.
        assertTrue(log.contains(" instance ID : " + FirebaseInstanceId.getInstance().getToken()));
    }
}
