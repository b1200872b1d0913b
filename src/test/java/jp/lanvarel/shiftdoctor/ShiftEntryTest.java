/*
 * Checks the shift palette that takes the memo area's place on the month tab. Tapping a cell
 * stores that shift type for the selected day and moves the selection to the next day. On the last
 * day the selection rolls into the next month and the pager turns with it. Turning a type off
 * shifts the later cells left, and the palette's gear and × open shift settings and close the
 * palette.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import jp.lanvarel.shiftdoctor.database.DBManager;

/** Entering shifts from the palette of the month tab. */
public class ShiftEntryTest extends AppTestBase {

    @Test
    public void paletteStoresShiftsAndMovesOnAcrossTheMonthEnd() {
        DBManager db = DBManager.getInstance();
        int y = cm.getNowYear(), m = cm.getNowMonth();
        int last = cm.getLastDayOfMonth(y, m);
        tap(activity.tabView, 50, 25);                 // the month tab
        assertEquals(View.VISIBLE, activity.memoShiftView.getVisibility());
        assertEquals(View.INVISIBLE, activity.memoScrollView.getVisibility());
        // Cell 0 is the 空白 entry drawn in grey.
        assertTrue(drawn(activity.memoShiftView).contains("空白#ff666666"));

        // With 日勤 (type 1) off, the cell at x 80 now holds 当直, stored as type 2.
        db.setShiftTypeEnabled(1, 0);                  // 日勤 off: 当直 moves to the first cell
        user.setSelectedDate(y, m, last - 1);
        drawView(activity.memoShiftView);
        tap(activity.memoShiftView, 80, 55);
        assertEquals(2, db.getMyShift(y, m, last - 1));
        // The selection moved on to the last day.
        assertEquals(last, user.selected_day);

        // x 130 is the next cell, 直明, type 3.
        tap(activity.memoShiftView, 130, 55);          // 直明 on the last day turns the page
        assertEquals(3, db.getMyShift(y, m, last));
        assertEquals(1, user.selected_day);
        assertEquals(cm.getCurrentMonthWithOffset(1), user.selected_month);
        // The selection becomes day 1 of the next month and the pager moves to page 1 to match.
        assertEquals(1, activity.selectedPage);

        user.setSelectedDate(y, m, last);
        tap(activity.memoShiftView, 30, 55);           // 空白
        // 空白 stores type 0.
        assertEquals(0, db.getMyShift(y, m, last));

        tap(activity.memoShiftView, 280, 140);         // the gear
        assertEquals(ShiftConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.memoShiftView, 300, 10);          // ×
        // × puts tabmode back to 0 and shows the memo area again.
        assertEquals(0, user.tabmode);
        assertEquals(View.VISIBLE, activity.memoScrollView.getVisibility());
    }
}
