/*
 * Covers the share menu behind the calendar's mail button. mailButton taps the button, checks that
 * storage permission is asked for before any menu appears, and feeds the answer back to
 * MainActivity. After that either the maildialog fragment or an error alert shows. The granted
 * test takes each menu entry in turn, reopening the menu with openMailDialog, and checks the
 * started intents, the saved JPEG and the alerts. The last test checks the plain-text shift list
 * for three months.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLDecoder;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.lanvarel.shiftdoctor.database.DBManager;

/** Sharing the shown month from the mail button. */
public class ShareTest extends AppTestBase {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Taps the mail button and answers Android's storage permission question. */
    void mailButton(boolean grant) {
        tap(calendar(), 300, 20);
        // Index 1 of the request holds the write permission, in the same order as STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertNull(shown(activity, "maildialog"));
        // The answer is delivered between pause and resume, as happens while the system's
        // permission dialog covers the activity.
        controller.pause();
        // Granting in the shadow application as well means later permission checks agree with the
        // answer.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(5, STORAGE, new int[] {answer, answer});
        controller.resume();
    }

    void choose(String action) {
        click(shown(activity, "maildialog").getView(), action);
    }

    /**
     * Registers a package under LINE's package name, so the LINE share finds an installed app.
     */
    void installLine() {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).installPackage(line);
    }

    @Test
    public void grantedPermissionOpensTheMenuAndEachActionShares() throws Exception {
        mailButton(true);
        choose("カレンダーをメールで送信");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("jp.lanvarel.shiftdoctor.fileprovider", image.getAuthority());
        // The image sent by mail is written as shiftna.jpg in the app's folder on external
        // storage.
        File jpeg = new File(new File(Environment.getExternalStorageDirectory(), "シフトドクター"), "shiftna.jpg");
        assertTrue(jpeg.length() > 0);

        activity.openMailDialog();
        choose("カレンダーをLINEで共有");
        // With no such package, the LINE share only alerts.
        assertEquals("LINEアプリが見つかりません", alert(activity));
        installLine();
        activity.openMailDialog();
        choose("カレンダーをLINEで共有");
        // With the package present, a different alert beginning Android7.0以降 is shown.
        assertTrue(alert(activity).startsWith("Android7.0以降"));

        activity.openMailDialog();
        choose("カレンダーを画像で保存");
        assertEquals("アルバムの「Pictures」フォルダに画像を保存しました", alert(activity));

        // Day 2 of the shown month gets shift type 1, which the text lists as 日勤.
        DBManager.getInstance().setMyShift(cm.getNowYear(), cm.getNowMonth(), 2, 1);
        activity.openMailDialog();
        choose("シフトをメールで送信");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(cm.getNowMonth() + "月の勤務", text.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = text.getStringExtra(Intent.EXTRA_TEXT);
        // Each day line reads day日(weekday)・・shift name, between newlines.
        assertTrue(body.contains("\n2日(" + weekday(today().withDayOfMonth(2)) + ")・・日勤\n"));

        activity.openMailDialog();
        choose("シフトをLINEで共有");
        Uri line = shadowOf(activity).getNextStartedActivity().getData();
        // The LINE share carries the same body, URL-encoded after the fixed message prefix.
        assertEquals(body, URLDecoder.decode(line.toString().substring("line://msg/text/".length()), "UTF-8"));

        activity.openMailDialog();
        choose("キャンセル");
        assertNull(shown(activity, "maildialog"));
    }

    @Test
    public void deniedPermissionShowsTheErrorAlert() {
        mailButton(false);
        assertNull(shown(activity, "maildialog"));
        assertEquals("カレンダー画像を保存できません", alert(activity));
    }

    static String weekday(LocalDate d) {
        // getValue is 1 for Monday to 7 for Sunday, so Monday takes 月 at index 0 and Sunday takes
        // 日 at index 6.
        return "月火水木金土日".substring(d.getDayOfWeek().getValue() - 1, d.getDayOfWeek().getValue());
    }

    @Test
    public void shiftListNamesEachDaysWeekdayInOtherMonthsToo() {
        // Checks pages 0, +1 and -11 months from the middle page; -11 lands in the previous year
        // in every month but December.
        for (int page : new int[] {0, 1, -11}) {
            activity.mViewPager.setCurrentItem(CalendarViewPager.maxpage / 2 + page);
            idle();
            activity.sendSMS();
            String[] lines = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).split("\n");
            LocalDate first = LocalDate.of(cm.getCurrentYearWithOffset(page), cm.getCurrentMonthWithOffset(page), 1);
            // One header line plus one line per day, so a 30-day month gives 31 lines, and with no
            // shifts each day line ends at ・・.
            assertEquals(first.lengthOfMonth() + 1, lines.length);
            for (int d = 1; d <= first.lengthOfMonth(); d++) {
                assertEquals(d + "日(" + weekday(first.withDayOfMonth(d)) + ")・・", lines[d]);
            }
        }
    }
}
