package jp.lanvarel.shiftdoctor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Japanese public holidays the calendar colours. */
public class CalendarManagerTest {
    CalendarManager cm = CalendarManager.getInstance();

    void holidays(boolean expected, int... ymd) {
        for (int i = 0; i < ymd.length; i += 3) {
            assertEquals(ymd[i] + "-" + ymd[i + 1] + "-" + ymd[i + 2], expected, cm.isPublicHoliday(ymd[i], ymd[i + 1], ymd[i + 2]));
        }
    }

    @Test
    public void fixedDays() {
        holidays(true, 2025, 1, 1, 2025, 2, 11, 2025, 2, 23, 2025, 4, 29, 2025, 5, 3, 2025, 5, 5, 2025, 8, 11, 2025, 11, 3);
        holidays(false, 2025, 1, 2, 2025, 12, 23, 2025, 8, 12);
    }

    @Test
    public void happyMondays() {
        // second Monday of January and October, third Monday of July and September
        holidays(true, 2025, 1, 13, 2025, 7, 21, 2025, 9, 15, 2025, 10, 13);
        holidays(false, 2025, 1, 6, 2025, 7, 14, 2025, 9, 8, 2025, 10, 6);
    }

    @Test
    public void equinoxesFollowTheYearCycle() {
        holidays(true, 2024, 3, 20, 2025, 3, 20, 2022, 3, 21, 2026, 3, 20, 2027, 3, 21);
        holidays(false, 2024, 3, 21, 2026, 3, 21, 2027, 3, 20);
        holidays(true, 2024, 9, 22, 2025, 9, 23, 2026, 9, 23, 2027, 9, 23, 2008, 9, 23);
        holidays(false, 2028, 9, 23, 2025, 9, 22);
    }

    @Test
    public void substituteAndInBetweenDays() {
        // a holiday on Sunday moves to Monday; May 6 after a Sunday in Golden Week
        holidays(true, 2025, 2, 24, 2025, 11, 24, 2025, 5, 6, 2026, 5, 6);
        holidays(false, 2024, 5, 7, 2027, 5, 6);
        // a day between two holidays is a holiday too
        holidays(true, 2026, 9, 22);
        holidays(false, 2025, 9, 16);
    }
}
