/*
 * Runs once per process before any activity starts. It sets up debug logging, records the screen
 * size and a width-based scale factor into MainActivity's static fields, then starts Firebase and
 * Crashlytics. It keeps itself in a static field so getPreferences can reach the app's shared
 * preferences from anywhere.
 */
package jp.lanvarel.shiftdoctor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import java.util.Objects;

import timber.log.Timber;

public class MyApplication extends Application {
    static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        Timber.plant(new Timber.DebugTree());
        Timber.e("onCreate()");
        super.onCreate();
        MyApplication.instance = this;

        // requireNonNull throws at once if the window service is unavailable, rather than failing
        // on getDefaultDisplay.
        Display dispWithDecor = Objects.requireNonNull((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        try {
            dispWithDecor.getSize(point);
            MainActivity.displayWidth = point.x;
            MainActivity.displayHeight = point.y;
        }
        catch (NoSuchMethodError ignore) {
            MainActivity.displayWidth = 320;
            MainActivity.displayHeight = 480;
        }
        // Dividing by 320.0 keeps the fraction: a width of 720 gives 2.25.
        MainActivity.displayScale = MainActivity.displayWidth / 320.0;

        FirebaseApp.initializeApp(this);

        Fabric.with(this, new Crashlytics.Builder().disabled(false).build());
    }

    public static SharedPreferences getPreferences() {
        // Always the private preferences file named "default"; this works only after onCreate has
        // set instance.
        return MyApplication.getInstance().getSharedPreferences("default", Context.MODE_PRIVATE);
    }
}
