package jp.lanvarel.shiftdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.google.android.gms.analytics.GoogleAnalytics;

import jp.lanvarel.shiftdoctor.util.CalendarManager;
import jp.lanvarel.shiftdoctor.util.SimpleAlertDialog;
import jp.lanvarel.shiftdoctor.view.CalendarView;
import jp.lanvarel.shiftdoctor.view.UserDataManager;
import timber.log.Timber;

/**
 * Starts the app as Android does and touches its views the way a finger does. Views are drawn
 * before they are touched, since the app's views learn their scale in onDraw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected CalendarManager cm = CalendarManager.getInstance();
    protected UserDataManager user = UserDataManager.getInstance();

    @Before
    public void startApp() {
        // Analytics checks these, and sends nothing in its dry run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        CalendarView.isFirstView = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        draw(activity);
    }

    @After
    public void uproot() {
        Timber.uprootAll();
    }

    /** Lays out and draws the activity's whole window, as a frame on screen would. */
    public static Bitmap draw(FragmentActivity a) {
        idle();
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap drawView(View v) {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Each text a view draws, as "text#colour", each round box, line and bitmap, as "box#colour",
     * "line#colour" and "bitmap#colour" with the bitmap's colour near its top middle.
     */
    public static List<String> drawn(View v) {
        idle();
        List<String> out = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text + "#" + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                out.add("box#" + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                out.add("line#" + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
                out.add("bitmap#" + Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 8)));
            }
        });
        return out;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at x, y given in the 320-unit coordinates the app draws in, then the tap timeout. */
    public static void tap(View v, double x, double y) {
        press(v, x, y, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    public static void doubleTap(View v, double x, double y) {
        long t = SystemClock.uptimeMillis();
        press(v, x, y, t);
        press(v, x, y, t + 100);
        idle();
    }

    static void press(View v, double x, double y, long t) {
        float s = v.getWidth() / 320f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) x * s, (float) y * s, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, (float) x * s, (float) y * s, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
    }

    /**
     * A finger put down at x, y on a view in a scroll view, then moved up: the scroll view takes
     * the gesture over and the view gets a cancel.
     */
    public static void scrollFrom(View v, double x, double y) {
        View scroll = (View) v.getParent().getParent();
        float s = v.getWidth() / 320f;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], (float) x * s, (float) (y - e[1]) * s, 0));
        }
        idle();
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    public static void click(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            if (v.getText().toString().equals(text)) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    public static Fragment shown(FragmentActivity a, String tag) {
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog().isShowing()) ? f : null;
    }

    LocalDate month(int page) {
        return LocalDate.of(cm.getCurrentYearWithOffset(page), cm.getCurrentMonthWithOffset(page), 1);
    }

    /** Cells before day 1: Sunday-first counts from Sunday, Monday-first from Monday. */
    static int lead(LocalDate first, boolean monday) {
        int dow = first.getDayOfWeek().getValue();  // Monday 1 .. Sunday 7
        return monday ? dow - 1 : dow % 7;
    }

    /** Centre of the cell of day in the shown month, in the calendar's 320-unit coordinates. */
    double[] cell(CalendarView v, int day, boolean monday) {
        LocalDate first = month(v.pagenumber);
        int lead = lead(first, monday);
        int rows = (int) Math.ceil((lead + first.lengthOfMonth()) / 7.0);
        double rowHeight = (v.getHeight() / (v.getWidth() / 320.0) - 45) / rows;
        int i = lead + day - 1;
        return new double[] {45.714 * (i % 7) + 22, 45 + rowHeight * (i / 7) + rowHeight / 2};
    }

    /** The "pref" preferences the app keeps its settings and states in. */
    protected SharedPreferences prefs() {
        return activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    protected LocalDate today() {
        return LocalDate.of(cm.getNowYear(), cm.getNowMonth(), cm.getNowDay());
    }

    /** A date as the app packs it, year * 10000 + month * 100 + day. */
    public static int yyyymmdd(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    /** The message of the SimpleAlertDialog shown last on host. */
    public static String alert(FragmentActivity host) {
        return ((SimpleAlertDialog) shown(host, "alert")).message;
    }

    protected CalendarView calendar() {
        return MainActivity.calendarViewList.get(activity.selectedPage);
    }
}
