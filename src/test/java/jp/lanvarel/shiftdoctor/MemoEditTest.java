/*
 * Tests MemoEditDialog, opened by a double tap on the memo area or on a calendar day, or by a tap
 * on the pencil at 300, 10. Its fields are the dialog's EditTexts in layout order, filled by type
 * as work memo, private memo and calendar memo. The tests check what 保存 stores and restores, the
 * alert on a too long calendar memo, that 閉じる stores nothing, 保存して次の日も入力 moving on a day, and the
 * round trip through member settings.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMyMemo;
import jp.lanvarel.shiftdoctor.dialog.MemoEditDialog;

/** The memo editor, opened from a day, the memo area or the pencil. */
public class MemoEditTest extends AppTestBase {

    /**
     * Null when the dialog is not added or not showing, which the tests use to tell it closed.
     */
    MemoEditDialog dialog() {
        return (MemoEditDialog) shown(activity, "memoeditdialog");
    }

    /**
     * Fields come back in layout order, which type relies on.
     */
    List<EditText> fields() {
        return views(dialog().getView(), EditText.class);
    }

    void type(String work, String priv, String calendarMemo) {
        List<EditText> f = fields();
        f.get(0).setText(work);
        f.get(1).setText(priv);
        f.get(2).setText(calendarMemo);
    }

    DBRowMyMemo stored(int day) {
        return DBManager.getInstance().findMyMemo(cm.getNowYear(), cm.getNowMonth(), day);
    }

    @Test
    public void saveStoresAllFieldsAndRestoresSelection() {
        user.setSelectedDate(cm.getNowYear(), cm.getNowMonth(), 3);
        // The double tap opens the editor for the selected day 3.
        doubleTap(activity.memoView, 150, 60);
        assertNotNull(dialog());
        drawView(dialog().memberView);
        // The member view is drawn first so its scale is known; the tap picks the first enabled
        // member, stored as "1".
        tap(dialog().memberView, 40, 16);      // the first enabled member, Aさん
        // The work memo's trailing newlines are expected to be dropped when stored.
        type("早出\n\n", "買い物", "研修");
        // Moving the selection before saving shows the dialog keeps the day it opened with and
        // selects it again on save.
        user.setSelectedDate(cm.getNowYear(), cm.getNowMonth(), 9);
        click(dialog().getView(), "保存");

        assertNull(dialog());
        DBRowMyMemo memo = stored(3);
        assertEquals("早出", memo.workmemo);
        assertEquals("買い物", memo.privatememo);
        assertEquals("研修", memo.calendarmemo);
        assertEquals("1", memo.memberstr);
        assertEquals(3, user.selected_day);
    }

    @Test
    public void longCalendarMemoAlertsAndCloseStoresNothing() {
        user.setSelectedDate(cm.getNowYear(), cm.getNowMonth(), 4);
        tap(activity.memoView, 300, 10);       // the pencil
        // A six-character calendar memo brings up an alert, keeps the dialog open and stores
        // nothing for day 4.
        type("a", "b", "五文字のメモ");
        click(dialog().getView(), "保存");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(dialog());
        assertEquals("", DBManager.getInstance().getMyMemo(cm.getNowYear(), cm.getNowMonth(), 4).workmemo);

        // Valid text is typed, but closing discards it.
        type("a", "b", "c");
        click(dialog().getView(), "閉じる");
        assertNull(dialog());
        assertEquals("", stored(4).workmemo);
    }

    @Test
    public void saveAndNextReopensOnTheNextDay() {
        drawView(calendar());
        int today = cm.getNowDay();
        double[] c = cell(calendar(), today, false);
        // A double tap on today's cell opens the editor for today.
        doubleTap(calendar(), c[0], c[1]);
        type("当直明け", "", "");
        MemoEditDialog first = dialog();
        click(first.getView(), "保存して次の日も入力");

        assertEquals("当直明け", DBManager.getInstance().findMyMemo(cm.getNowYear(), cm.getNowMonth(), today).workmemo);
        assertNotNull(dialog());
        assertTrue(dialog() != first);
        // Saving opens a new dialog on the next day, whose day number comes from getRegularDateDay
        // with an offset of 1.
        assertEquals(cm.getRegularDateDay(cm.getNowYear(), cm.getNowMonth(), today, 1), user.selected_day);
    }

    @Test
    public void memberChangeOpensMemberSettingsAndComesBack() {
        tap(activity.memoView, 300, 10);
        // メンバー変更 closes the dialog and starts MemberConfigActivity.
        click(dialog().getView(), "メンバー変更");
        assertNull(dialog());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberConfigActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MemberConfigActivity> members = Robolectric.buildActivity(MemberConfigActivity.class, started).setup();
        // Leaving member settings must show the editor again.
        members.pause().stop();
        assertNotNull(dialog());
    }
}
