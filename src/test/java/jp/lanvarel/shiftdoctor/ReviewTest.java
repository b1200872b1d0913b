/*
 * Drives the review prompt at start by seeding the ReviewState and LastReviewDate preferences and
 * then building MainActivity again. From the asserts, state 4 with an earlier date asks. はい then
 * stores 1 and opens the store page, and 後で stores 3, which asks again after seven days. States 1
 * and 2 stay quiet even forty days on.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The review prompt at start. */
public class ReviewTest extends AppTestBase {

    /**
     * Gives today minus n days in the yyyymmdd int form the preference holds, so daysAgo(0) is
     * today.
     */
    int daysAgo(int n) {
        return yyyymmdd(today().minusDays(n));
    }

    /** The user opens the app again with this review state and last showing. */
    MainActivity startWith(int state, int lastShown) {
        // commit writes synchronously, so the new activity reads these values and not older ones.
        prefs().edit().putInt("ReviewState", state).putInt("LastReviewDate", lastShown).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void firstStartRecordsTheDayAndALaterDayAsks() {
        // The base class has already run a first start: no dialog appears, but state 4 and today's
        // date are stored.
        assertNull(shown(activity, "reviewdialog"));
        assertEquals(4, prefs().getInt("ReviewState", 0));
        assertEquals(daysAgo(0), prefs().getInt("LastReviewDate", 0));

        startWith(4, daysAgo(1));
        // Asking resets the stored date to today.
        assertEquals(daysAgo(0), prefs().getInt("LastReviewDate", 0));
        click(shown(activity, "reviewdialog").getView(), "はい");
        assertEquals(1, prefs().getInt("ReviewState", 0));
        assertEquals("market://details?id=jp.lanvarel.shiftdoctor", shadowOf(activity).getNextStartedActivity().getDataString());

        startWith(4, daysAgo(1));
        click(shown(activity, "reviewdialog").getView(), "後で");
        assertEquals(3, prefs().getInt("ReviewState", 0));
        assertNull(shown(activity, "reviewdialog"));

        // はい on a device without a store app: nothing opens, and the app stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        startWith(4, daysAgo(1));
        click(shown(activity, "reviewdialog").getView(), "はい");
        assertEquals(1, prefs().getInt("ReviewState", 0));
        // The state still becomes 1 although nothing could be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterWaitsAWeekAndAnswersStopIt() {
        // A date of today gives no prompt, and after 後で (state 3) day 6 stays quiet while day 7
        // asks.
        assertNull(shown(startWith(4, daysAgo(0)), "reviewdialog"));
        assertNull(shown(startWith(3, daysAgo(6)), "reviewdialog"));
        assertNotNull(shown(startWith(3, daysAgo(7)), "reviewdialog"));
        assertNull(shown(startWith(1, daysAgo(40)), "reviewdialog"));
        assertNull(shown(startWith(2, daysAgo(40)), "reviewdialog"));
    }
}
