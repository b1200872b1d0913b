/*
 * Tests the month calendar and the memo area under it, driven through MainActivity's pager and
 * taps on the CalendarView. Expected cells are computed by the base class's lead and cell from the
 * shown month, so the tests stay correct for any month the run falls in. Draw output is compared
 * as "text#colour" strings from drawn, which covers day colours, shift chips, memo texts and
 * icons. Views are drawn before each tap, since their scale comes from onDraw.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.view.CalendarView;

/** The month calendar, paging months, selecting a day and Today. */
public class CalendarTest extends AppTestBase {

    /**
     * Stored with commit so the next draw of the calendar already uses the week start.
     */
    void setMonday(boolean monday) {
        prefs().edit().putBoolean("BeginFromMonday", monday).commit();
    }

    @Test
    public void monthGridShowsDaysHolidaysChipsAndMemos() {
        LocalDate first = month(0);
        int y = first.getYear(), m = first.getMonthValue();
        DBManager db = DBManager.getInstance();
        // Shift type 1 is enabled by default and 12 is not, so only 日勤's chip is expected before
        // type 12 is enabled.
        db.setMyShift(y, m, 10, 1);     // 日勤, enabled
        db.setMyShift(y, m, 11, 12);    // 研修, disabled at first
        db.setMyMemoCalendarMemo(y, m, 12, "夜勤");
        List<String> drawn = drawn(calendar());
        // No work memo exists yet, so the memo icon colour must be absent.
        assertFalse(drawn.contains("bitmap#ffef8a1d"));
        assertTrue(drawn.contains("line#fffc8080"));     // today's frame

        int lead = lead(first, false);
        int days = first.lengthOfMonth();
        // Dimmed days fill the last row; for example lead 3 and 31 days give 34 cells, 34 % 7 = 6,
        // so one trailing day, and a full last row gives (7 - 0) % 7 = 0.
        int trailing = (7 - (lead + days) % 7) % 7;
        // leading and trailing days of the neighbouring months are dimmed
        for (int d = 1; d <= lead; d++) {
            int shown = first.minusDays(d).getDayOfMonth();
            assertTrue(drawn.stream().anyMatch(s -> s.startsWith(shown + "#66")));
        }
        // Dimmed numbers are drawn in a colour starting 66; counting every one and taking away the
        // lead leaves the trailing days.
        assertEquals(trailing, drawn.stream().filter(s -> s.matches("\\d+#66.*")).count() - lead);
        for (int d = 1; d <= days; d++) {
            LocalDate date = first.withDayOfMonth(d);
            // The selected day is drawn differently and is left out of the colour check.
            if (d == user.selected_day) continue;
            // Day-of-week value 7 is Sunday and 6 Saturday: holidays and Sundays red, Saturdays
            // blue, others black.
            String colour = cm.isPublicHoliday(y, m, d) || date.getDayOfWeek().getValue() == 7 ? "ffc0322b"
                    : date.getDayOfWeek().getValue() == 6 ? "ff326ce2" : "ff000000";
            assertTrue(d + " " + colour, drawn.contains(d + "#" + colour));
        }
        assertTrue(drawn.contains("日勤#ff8b3d00"));
        assertFalse(drawn.contains("研修#ffffffff"));
        assertTrue(drawn.contains("夜勤#ff808080"));

        // Enabling type 12 and adding a work memo to day 12 must bring in both the 研修 chip and the
        // memo icon on the next draw.
        db.setShiftTypeEnabled(12, 1);
        db.setMyMemoWorkMemo(y, m, 12, "持ち物");
        drawn = drawn(calendar());
        assertTrue(drawn.contains("研修#ffffffff"));
        assertTrue(drawn.contains("bitmap#ffef8a1d"));   // the work memo icon

        // the last week stays above the memo area
        int[] pager = new int[2], memo = new int[2];
        activity.mViewPager.getLocationInWindow(pager);
        activity.memoBGImageView.getLocationInWindow(memo);
        // The bottom edge of the pager must not pass the top of the memo background.
        assertTrue(pager[1] + activity.mViewPager.getHeight() <= memo[1]);
    }

    @Test
    public void pagingSelectsDayOneAndBuildsNeighbours() {
        // Page offsets are counted from the pager's middle item, which shows the current month as
        // offset 0.
        int middle = CalendarViewPager.maxpage / 2;
        // The offsets run forward, back past zero and home again, so both paging directions are
        // checked.
        for (int page : new int[] {1, 2, 3, 2, 1, 0, -1, -2, -3, 0}) {
            activity.mViewPager.setCurrentItem(middle + page);
            idle();
            LocalDate first = month(page);
            assertEquals(page, activity.selectedPage);
            assertEquals(first.getMonthValue(), user.selected_month);
            assertEquals(first.getYear(), user.selected_year);
            assertEquals(1, user.selected_day);
            // The months on either side of the shown page must already be built.
            assertTrue(MainActivity.calendarViewList.get(page - 1) != null && MainActivity.calendarViewList.get(page + 1) != null);
            assertTrue(drawn(activity.memoView).contains(first.getMonthValue() + "月1日#ff000000"));
        }
    }

    @Test
    public void tapSelectsDayOfShownMonthAndTodayReturns() {
        DBManager db = DBManager.getInstance();
        // Data goes into the next month, which is shown before the day is tapped.
        activity.mViewPager.setCurrentItem(CalendarViewPager.maxpage / 2 + 1);
        idle();
        LocalDate first = month(1);
        int y = first.getYear(), m = first.getMonthValue();
        db.setMyShift(y, m, 20, 2);
        db.getShiftTypeList();
        // Shift type 2 gets times across midnight; the memo header shows them with the type's name
        // 当直.
        db.setShiftTypeStartTime(2, "17:00");
        db.setShiftTypeEndTime(2, "09:00");
        // Members 1 and 3 are drawn as Aさん and Cさん.
        db.setMyMemoMember(y, m, 20, new int[] {1, 3});
        db.setMyMemoWorkMemo(y, m, 20, "引き継ぎ");
        db.setMyMemoPrivateMemo(y, m, 20, "歯医者");
        drawView(calendar());

        double[] c = cell(calendar(), 20, false);
        tap(calendar(), c[0], c[1]);
        assertEquals(20, user.selected_day);
        List<String> memo = drawn(activity.memoView);
        assertTrue(memo.toString(), memo.contains(m + "月20日　当直　17:00〜09:00#ff000000"));
        assertTrue(memo.contains("Aさん、Cさん#ff000000"));
        assertTrue(memo.contains("引き継ぎ#ff000000"));
        assertTrue(memo.contains("歯医者#ff000000"));

        // With MemberInvisible set, the next draw leaves the member line out.
        prefs().edit().putBoolean("MemberInvisible", true).commit();
        assertFalse(drawn(activity.memoView).contains("Aさん、Cさん#ff000000"));

        c = cell(calendar(), 21, false);
        tap(calendar(), c[0], c[1]);
        // Day 21 has no memo, so the memo area shows its prompt text instead.
        assertTrue(drawn(activity.memoView).stream().anyMatch(s -> s.startsWith("カレンダーの日付もしくは")));

        tap(calendar(), 20, 20);    // 今日
        assertEquals(0, activity.selectedPage);
        assertEquals(cm.getNowMonth(), user.selected_month);
        assertEquals(cm.getNowDay(), user.selected_day);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tapOnAScaledScreenSelectsTheDayDrawnThere() {
        CalendarView v = calendar();
        LocalDate first = month(0);
        int last = first.lengthOfMonth();
        // Rows are the lead plus the days, rounded up to whole weeks: lead 5 and 31 days give
        // ceil(36 / 7) = 6.
        int rows = (int) Math.ceil((lead(first, false) + last) / 7.0);
        double[] c = cell(v, last, false);
        // the upper part of the last week's cell
        tap(v, c[0], c[1] - (v.getHeight() / (v.getWidth() / 320.0) - 45) / rows * 0.3);
        assertEquals(last, user.selected_day);
    }

    @Test
    public void tapMapsCellsToDaysForBothWeekStarts() {
        for (boolean monday : new boolean[] {false, true}) {
            // Both week starts are run, and drawView lays the calendar out again with the new
            // setting before the taps.
            setMonday(monday);
            CalendarView v = calendar();
            drawView(v);
            LocalDate first = month(0);
            // Days 1, 2, 9 and the last day cover the first, second and last weeks.
            for (int day : new int[] {1, 2, 9, first.lengthOfMonth()}) {
                double[] c = cell(v, day, monday);
                tap(v, c[0], c[1]);
                assertEquals("monday " + monday, day, user.selected_day);
            }
            // a dimmed day of the month before or after selects nothing
            int selected = user.selected_day;
            int lead = lead(first, monday);
            // Cell 0 is the dimmed day just before day 1; the day after the last is the first
            // trailing cell.
            double[] c = lead > 0 ? cell(v, 0, monday) : cell(v, first.lengthOfMonth() + 1, monday);
            // With no lead and a month that ends a row, for example lead 0 and 28 days, no dimmed
            // cell exists and the check is skipped.
            if (lead > 0 || (lead + first.lengthOfMonth()) % 7 != 0) {
                tap(v, c[0], c[1]);
                assertEquals(selected, user.selected_day);
            }
        }
    }
}
