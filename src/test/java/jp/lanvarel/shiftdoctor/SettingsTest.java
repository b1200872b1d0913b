/*
 * Drives the settings screens by touch. openSettings taps the tab bar to start ConfigActivity.
 * openFromSettings taps one of its rows and builds the screen that row asks for. Each test then
 * taps fixed points and checks preferences, DBManager rows, drawn text and started intents. Rows
 * in the lists are hit at y = 7 + 44 * index + 25, so index 13 is y 604. ShiftDialog wraps the
 * shift-type dialog, so a test can type into it, pick times through the time picker and tap
 * colours.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;
import jp.lanvarel.shiftdoctor.dialog.MemoEditDialog;
import jp.lanvarel.shiftdoctor.view.ShiftConfigColorView;

/** Settings, shift types, members and memo notifications. */
public class SettingsTest extends AppTestBase {
    /**
     * Assigned in openSettings, so a test must open settings before it uses db.
     */
    DBManager db;
    /**
     * The controller of the last sub-screen, kept so a test can recreate that screen.
     */
    ActivityController<? extends FragmentActivity> started;

    /**
     * Taps the tab bar at (280, 25) and checks that MainActivity asked for ConfigActivity. It then
     * builds ConfigActivity from that same intent, so any extras carry over.
     */
    ConfigActivity openSettings() {
        db = DBManager.getInstance();
        tap(activity.tabView, 280, 25);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        idle();
        // The screen is drawn once, so the later taps reach a laid-out view.
        drawView(config.getWindow().getDecorView());
        return config;
    }

    /** Taps the settings row at rowY and starts the screen it asks for. */
    <T extends FragmentActivity> T openFromSettings(Class<T> type, double rowY) {
        ConfigActivity config = openSettings();
        tap(content(config), 100, rowY);
        Intent intent = shadowOf(config).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through its start-up lifecycle before the first draw.
        started = Robolectric.buildActivity(type, intent).setup();
        draw(started.get());
        return type.cast(started.get());
    }

    /**
     * The last child of android.R.id.content is the view the activity set as its content, and the
     * row taps are aimed at it.
     */
    static View content(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void settingsSwitchesChangeTheMainScreenAndRowsOpenScreens() {
        ConfigActivity config = openSettings();
        View view = content(config);
        // A member and a work memo for today give the memo area something whose visibility
        // MemberInvisible can change.
        db.setMyMemoMember(cm.getNowYear(), cm.getNowMonth(), cm.getNowDay(), new int[] {1});
        db.setMyMemoWorkMemo(cm.getNowYear(), cm.getNowMonth(), cm.getNowDay(), "x");

        tap(view, 260, 240);
        assertTrue(prefs().getBoolean("BeginFromMonday", false));
        // Of the drawn labels made of three capitals before '#', the first is skipped, and the
        // next must start with MON once the week begins on Monday.
        assertTrue(drawn(calendar()).stream().filter(s -> s.matches("[A-Z]{3}#.*")).skip(1).findFirst().get().startsWith("MON"));
        // The same switch at y 285 is tapped twice. The first tap hides member names in the memo
        // area and the second brings Aさん back.
        tap(view, 260, 285);
        assertTrue(prefs().getBoolean("MemberInvisible", false));
        assertFalse(drawn(activity.memoView).contains("Aさん#ff000000"));
        tap(view, 260, 285);
        assertTrue(drawn(activity.memoView).contains("Aさん#ff000000"));

        Class<?>[] screens = {ShiftConfigActivity.class, MemberConfigActivity.class, NotificationConfigActivity.class};
        for (int row = 0; row < 3; row++) {
            // The first three rows lie 43 apart from y 115: 115 for shifts, 158 for members and
            // 201 for notifications. The other tests pass the same values to openFromSettings,
            // with 200 used for notifications.
            tap(view, 100, 115 + 43 * row);
            assertEquals(screens[row].getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        }
        // The inquiry row sends ACTION_SEND, and its first address is the qa_mail string.
        tap(view, 100, 390);
        Intent mail = shadowOf(config).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(config.getString(R.string.qa_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(view, 100, 430);
        assertEquals("market://details?id=jp.lanvarel.shiftdoctor", shadowOf(config).getNextStartedActivity().getDataString());
        // a device without a store app: nothing opens, and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(view, 100, 430);
        // With checkActivities on, the store intent has no handler, so nothing is recorded as
        // started.
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void shiftTypeDialogSavesNameTimesAndColour() {
        ShiftConfigActivity shifts = openFromSettings(ShiftConfigActivity.class, 115);
        View list = shifts.configView;
        List<String> rows = drawn(list);
        for (DBRowShiftType t : db.getShiftTypeList()) {
            assertTrue(t.name, rows.stream().anyMatch(s -> s.startsWith(t.name.substring(0, Math.min(2, t.name.length())) + "#")));
        }
        // A fresh install has fifteen shift types, indexes 0 to 14.
        assertEquals(15, db.getShiftTypeList().length);

        // Index 13 gives y = 7 + 572 + 25 = 604, and x 250 lands on the row's switch.
        tap(list, 250, 7 + 44 * 13 + 25);              // 有休 ON
        assertEquals(1, db.getShiftTypeList()[13].enabled);
        // A gesture that starts on a switch and then scrolls still leaves that type enabled.
        scrollFrom(list, 250, 7 + 44 * 4 + 25);        // a scroll that starts on 休み's switch
        assertEquals(1, db.getShiftTypeList()[4].enabled);

        // x 100 hits the row body rather than the switch, so this opens the edit dialog for index
        // 2.
        tap(list, 100, 7 + 44 * 2 + 25);               // 直明
        ShiftDialog d = new ShiftDialog(shifts);
        d.name.setText("明け");
        d.desc.setText("当直明け");
        d.time(R.id.text_start_time, 9, 5);
        d.time(R.id.text_end_time, 13, 0);
        // The grid is 320 units wide with 64-unit cells, so five colours per row; column 2 of row
        // 1 is colour 1 * 5 + 2 = 7.
        d.colour(2, 1);
        click(d.root, "保存");

        DBRowShiftType t = db.getShiftTypeList()[2];
        assertEquals("明け", t.name);
        assertEquals("当直明け", t.desc);
        assertEquals("09:05", t.starttime);
        assertEquals("13:00", t.endtime);
        assertEquals(7, t.colornum);
        // A valid save closes the dialog, which is looked up under the tag Memberconfigdialog.
        assertNull(shown(shifts, "Memberconfigdialog"));
        // The list is redrawn with the saved time range.
        assertTrue(drawn(list).contains("09:05〜13:00#ff000000"));
    }

    /** The ShiftConfigDialog on screen, and what its user can touch. */
    static class ShiftDialog {
        /**
         * The activity that hosts the dialog and its time picker.
         */
        final FragmentActivity host;
        final View root;
        final EditText name, desc;

        ShiftDialog(FragmentActivity host) {
            this.host = host;
            // shown gives null when no dialog has this tag, so the dialog must be open before a
            // ShiftDialog is made.
            root = shown(host, "Memberconfigdialog").getView();
            name = root.findViewById(R.id.edit_name);
            desc = root.findViewById(R.id.edit_description);
        }

        /**
         * Clicking the start or end field opens the ShiftConfigTimeDialog. The picker is set, then
         * OK is pressed, and the chosen time is written into that field as HH:mm.
         */
        void time(int field, int hour, int minute) {
            root.findViewById(field).performClick();
            TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) shown(host, "ShiftConfigTimeDialog")).getDialog();
            picker.updateTime(hour, minute);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }

        void colour(int column, int row) {
            ShiftConfigColorView colours = root.findViewById(R.id.color_view);
            drawView(colours);
            // Converts the grid's pixel height into the 320-unit scale the taps use, then splits
            // it into three rows.
            double rowHeight = colours.getHeight() / (colours.getWidth() / 320.0) / 3;
            // Taps the centre of the cell; column 2 is at x 160.
            tap(colours, 64 * column + 32, rowHeight * (row + 0.5));
        }

        /**
         * Returns the message of the alert the host is showing.
         */
        String alert() {
            return AppTestBase.alert(host);
        }
    }

    @Test
    public void shiftTypeDialogRefusesBadInputAndCancelKeepsTheRow() {
        ShiftConfigActivity shifts = openFromSettings(ShiftConfigActivity.class, 115);
        // Row 0 (日勤) is at y 7 + 25 = 32.
        tap(shifts.configView, 100, 7 + 25);
        ShiftDialog d = new ShiftDialog(shifts);
        // Only an end time is set, so the first refusal is the missing start time.
        d.time(R.id.text_end_time, 17, 30);
        click(d.root, "保存");
        assertEquals("開始時間を入力してください", d.alert());
        d.time(R.id.text_start_time, 8, 30);
        d.name.setText("");
        click(d.root, "保存");
        // The checks run in order: start time, empty name, name over four characters (日勤帯です has
        // five), then a description over 1,000 characters.
        assertEquals("シフト名を入力してください", d.alert());
        d.name.setText("日勤帯です");
        click(d.root, "保存");
        assertEquals("シフト名は4文字以内で入力してください", d.alert());
        d.name.setText("日勤");
        d.desc.setText("x".repeat(1001));
        click(d.root, "保存");
        assertEquals("説明は1,000文字以内で入力してください", d.alert());
        // None of the refused saves reached the database: the end time is still empty and the
        // description is unchanged.
        assertEquals("", db.getShiftTypeList()[0].endtime);
        assertEquals("日勤", db.getShiftTypeList()[0].desc);

        // 時間をクリア empties the time fields in the dialog only.
        click(d.root, "時間をクリア");
        assertEquals("", ((TextView) d.root.findViewById(R.id.text_start_time)).getText().toString());
        d.desc.setText("変更");
        click(d.root, "キャンセル");
        assertNull(shown(shifts, "Memberconfigdialog"));
        // Cancel closes the dialog and drops the typed description.
        assertEquals("日勤", db.getShiftTypeList()[0].desc);
    }

    @Test
    public void timePickerAndAlertOutliveRecreation() {
        ShiftConfigActivity shifts = openFromSettings(ShiftConfigActivity.class, 115);
        tap(shifts.configView, 100, 7 + 25);
        new ShiftDialog(shifts).root.findViewById(R.id.text_end_time).performClick();
        // recreate keeps the same controller but gives a new activity, so the activity and the
        // dialog lookups must be fetched again.
        shifts = (ShiftConfigActivity) started.recreate().get();
        ShiftDialog d = new ShiftDialog(shifts);
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) shown(shifts, "ShiftConfigTimeDialog")).getDialog();
        picker.updateTime(17, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker survives the recreation, and its answer reaches the field of the rebuilt
        // dialog.
        assertEquals("17:30", ((TextView) d.root.findViewById(R.id.text_end_time)).getText().toString());

        click(d.root, "保存");
        started.recreate();
        // The alert raised before the second recreation is shown again as the alert fragment.
        AlertDialog alert = (AlertDialog) ((DialogFragment) shown(started.get(), "alert")).getDialog();
        assertEquals("開始時間を入力してください", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void memberSettingsSwitchAndRename() {
        MemberConfigActivity members = openFromSettings(MemberConfigActivity.class, 158);
        List<String> rows = drawn(members.memberConfigView);
        // Sixty members: row 0 is Aさん and row 59 is BHさん.
        assertTrue(rows.contains("Aさん#ff000000") && rows.contains("BHさん#ff000000"));

        // Row 59 gives y = 7 + 2596 + 25 = 2628, and x 230 still counts as the switch.
        tap(members.memberConfigView, 230, 7 + 44 * 59 + 25);   // BHさん ON, left part of the switch
        assertEquals(1, db.getMemberList()[59].enabled);
        tap(members.memberConfigView, 250, 7 + 25);             // Aさん OFF
        // A gesture that starts on row 3's switch and scrolls leaves that member enabled.
        scrollFrom(members.memberConfigView, 250, 7 + 44 * 3 + 25);
        assertEquals(1, db.getMemberList()[3].enabled);

        tap(members.memberConfigView, 100, 7 + 44 * 59 + 25);
        View dialog = shown(members, "memberconfigdialog").getView();
        EditText name = dialog.findViewById(R.id.edit_name);
        name.setText("");
        click(dialog, "保存");
        assertEquals("メンバー名を入力してください", alert(members));
        // 1001 characters is one over the limit the message names.
        name.setText("x".repeat(1001));
        click(dialog, "保存");
        assertEquals("メンバー名は1,000文字以内で入力してください", alert(members));
        // Both refused saves leave the stored name as it was.
        assertEquals("BHさん", db.getMemberList()[59].name);
        name.setText("山田");
        click(dialog, "保存");
        assertEquals("山田", db.getMemberList()[59].name);
        assertNull(shown(members, "memberconfigdialog"));

        // the memo editor offers the enabled members only
        activity.openMemoEditDialog();
        MemoEditDialog editor = (MemoEditDialog) shown(activity, "memoeditdialog");
        List<String> offered = drawn(editor.memberView);
        assertTrue(offered.stream().anyMatch(s -> s.startsWith("山田#")));
        // Aさん was switched off above, so the memo editor must not list Aさん.
        assertFalse(offered.stream().anyMatch(s -> s.startsWith("Aさん#")));
    }

    @Test
    public void notificationChoicesAreStoredAndAlarmsFollow() {
        NotificationConfigActivity n = openFromSettings(NotificationConfigActivity.class, 200);
        // The memo day comes from the getRegularDate calls with argument 3 on today's date, and
        // the alarms are checked against it.
        int[] memoDay = {cm.getRegularDateYear(cm.getNowYear(), cm.getNowMonth(), cm.getNowDay(), 3),
                cm.getRegularDateMonth(cm.getNowYear(), cm.getNowMonth(), cm.getNowDay(), 3),
                cm.getRegularDateDay(cm.getNowYear(), cm.getNowMonth(), cm.getNowDay(), 3)};
        db.setMyMemoPrivateMemo(memoDay[0], memoDay[1], memoDay[2], "旅行");

        // The hour is chosen first, so both day choices are checked at 23:00; a read default of 20
        // would show that nothing was written.
        tap(n.configView, 285, 360);                   // 23時
        assertEquals(23, prefs().getInt("notificationhour", 20));
        tap(n.configView, 100, 104);                   // 当日
        assertEquals(0, prefs().getInt("notificationday", -1));
        assertTrue(alarmAt(memoDay, 0, 23));
        tap(n.configView, 100, 148);                   // 前日
        assertEquals(-1, prefs().getInt("notificationday", 0));
        assertTrue(alarmAt(memoDay, -1, 23));
        // 通知しない stores 1 rather than a day offset.
        tap(n.configView, 100, 60);                    // 通知しない
        assertEquals(1, prefs().getInt("notificationday", 0));
        // A gesture that starts on the 前日 row and scrolls does not select it.
        scrollFrom(n.configView, 100, 148);
        assertEquals(1, prefs().getInt("notificationday", 0));
    }

    /**
     * Reports whether any scheduled alarm fires at the given hour on the memo day shifted by
     * offset days.
     */
    boolean alarmAt(int[] day, int offset, int hour) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, hence day[1] - 1. Calendar.set leaves the milliseconds
        // from getInstance in place, which is why times are compared in whole seconds.
        c.set(day[0], day[1] - 1, day[2], hour, 0, 0);
        // add rolls over month ends, so offset -1 on the 1st gives the last day of the previous
        // month.
        c.add(Calendar.DATE, offset);
        long at = c.getTimeInMillis() / 1000;
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() / 1000 == at);
    }
}
