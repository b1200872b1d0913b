/*
 * Covers MainActivity's web tab and the separate WebActivity info page. Opening the tab hides the
 * red badge and stores in LastNewDate the latest Tuesday on or before today. The badge is back
 * when that stored date lies two or more days before the latest Tuesday, and stays hidden when it
 * lies one day before. Back walks the web history first and leaves web mode once there is none.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.lanvarel.shiftdoctor.util.Constants;

/** The new-info web tab and the info page. */
public class WebTest extends AppTestBase {
    /**
     * The badge shows in the drawn output as a bitmap entry with this colour.
     */
    static final String BADGE = "bitmap#ffe53935";

    int lastNewDate() {
        return prefs().getInt("LastNewDate", 0);
    }

    /**
     * Stores the given date, then reports whether the redrawn tab bar contains the badge.
     */
    boolean badge(int lastNewDate) {
        prefs().edit().putInt("LastNewDate", lastNewDate).commit();
        return drawn(activity.tabView).contains(BADGE);
    }

    void back() {
        // The back key goes straight to onKeyDown, where MainActivity handles it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webTabShowsTheSiteOverTheAppAndBackLeavesIt() {
        assertTrue(drawn(activity.tabView).contains(BADGE));
        tap(activity.tabView, 160, 25);
        assertFalse(drawn(activity.tabView).contains(BADGE));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(MainActivity.MODE_WEB, activity.mode);
        assertEquals(Constants.newJobURL, shadowOf(activity.webView).getLastLoadedUrl());
        // The tracker's tracking ID is the ga_trackingId string resource.
        assertEquals(activity.getString(R.string.ga_trackingId), activity.tracker.get("&tid"));

        // a touch marks the page as handled by the user; the next page starts fresh and scrolls past the header
        tap(activity.getWindow().getDecorView(), 160, 200);
        assertTrue(activity.webView.isTouched);
        // The first page load is completed, so the next load is seen as a new page.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();
        activity.webView.loadUrl(Constants.newJobURL + "list");
        idle();
        assertFalse(activity.webView.isTouched);
        // The new page is scrolled down 100 units times displayScale; at a scale of 2.0 that is
        // 200 pixels.
        assertEquals((int) (100 * MainActivity.displayScale), activity.webView.getScrollY());

        shadowOf(activity.webView).setCanGoBack(true);
        back();
        // While the web view can go back, back calls goBack and the tab stays.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        shadowOf(activity.webView).setCanGoBack(false);
        back();
        // With no history left, back hides the web view and returns to MODE_MAIN.
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(MainActivity.MODE_MAIN, activity.mode);
    }

    @Test
    public void newBadgeComesBackEachWeek() {
        tap(activity.tabView, 160, 25);
        // previousOrSame gives today on a Tuesday; on a Thursday it gives the day two days back.
        LocalDate tuesday = today().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY));
        assertEquals(yyyymmdd(tuesday), lastNewDate());
        // A stored date one day before that Tuesday shows no badge, while two or seven days before
        // show it.
        assertFalse(badge(yyyymmdd(tuesday.minusDays(1))));
        assertTrue(badge(yyyymmdd(tuesday.minusDays(2))));
        assertTrue(badge(yyyymmdd(tuesday.minusDays(7))));
    }

    @Test
    public void infoPageLoadsItsSiteAndDrawsTheProgress() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(activity, WebActivity.class)).setup().get();
        // The info page loads its site as soon as it is set up.
        assertEquals("http://app-info.example", shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 25);
        Bitmap bar = drawView(web.progressBarView);
        // s maps the 320-unit layout to bitmap pixels, so on a 640-pixel bitmap x 150 is pixel
        // 300.
        float s = bar.getWidth() / 320f;
        // At progress 25 the point at x 150 has the bar colour and the point at x 170 is left
        // empty.
        assertEquals(0xff3b9def, bar.getPixel((int) (150 * s), 8));
        assertEquals(0, bar.getPixel((int) (170 * s), 8));
    }
}
