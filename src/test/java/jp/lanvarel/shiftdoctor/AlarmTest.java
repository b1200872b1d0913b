/*
 * Tests the memo-day alarms. Each test stores memos on days counted from today, writes the "pref"
 * notification day and hour, calls setupNotification and reads back the alarms the shadow
 * AlarmManager holds. One test fires an alarm's saved intent through AlarmBroadcastReceiver, then
 * follows the posted notification's content intent into a new MainActivity. The others check the
 * request code, extras and body for both notification days, and that nothing is scheduled when
 * notifications are off or the hour has passed.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import jp.lanvarel.shiftdoctor.database.DBManager;

/** One alarm a memo day, and the notification it posts. */
public class AlarmTest extends AppTestBase {

    /**
     * Writes both the work and the private memo of the day daysFromToday away; two empty strings
     * make a day the tests expect no alarm for.
     */
    void memo(int daysFromToday, String work, String priv) {
        LocalDate d = today().plusDays(daysFromToday);
        DBManager.getInstance().setMyMemoWorkMemo(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), work);
        DBManager.getInstance().setMyMemoPrivateMemo(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), priv);
    }

    /**
     * commit rather than apply, so setupNotification already reads both values; the list returned
     * holds every alarm scheduled so far.
     */
    List<ScheduledAlarm> alarms(int notificationday, int hour) {
        prefs().edit()
                .putInt("notificationday", notificationday).putInt("notificationhour", hour).commit();
        activity.setupNotification();
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void memoDayAlarmPostsNotificationThatOpensTheDay() {
        memo(2, "申し送り", "");
        memo(5, "", "");
        memo(40, "先の予定", "");
        // Memos sit on days 2, 5 and 40, but only day 2's has text within the alarm range the test
        // expects, so one alarm is due at 21:00 on day 1, the day before.
        List<ScheduledAlarm> alarms = alarms(-1, 21);
        assertEquals(1, alarms.size());
        LocalDate alarmDay = today().plusDays(1);
        // Both sides are cut to whole seconds, so any milliseconds in the trigger time do not
        // matter.
        assertEquals(LocalDateTime.of(alarmDay.getYear(), alarmDay.getMonthValue(), alarmDay.getDayOfMonth(), 21, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() / 1000, alarms.get(0).getTriggerAtMs() / 1000);

        // The saved broadcast is handed straight to the receiver, as the AlarmManager would
        // deliver it.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        new AlarmBroadcastReceiver().onReceive(activity, fired);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("明日の仕事メモに予定が登録されています", n.extras.getString(Notification.EXTRA_TEXT));

        // the user taps it on the alarm day: MainActivity opens on the memo day, a day later
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        draw(opened);
        LocalDate selected = today().plusDays(1);
        assertEquals(selected, LocalDate.of(user.selected_year, user.selected_month, user.selected_day));
    }

    @Test
    public void alarmDayAndRequestCodeFollowTheNotificationDay() {
        memo(3, "", "通院");
        // Each pass schedules again; the filter picks the alarm whose "notificationday" extra
        // matches, reading 1 when the extra is missing.
        for (int notificationday : new int[] {0, -1}) {
            ScheduledAlarm alarm = alarms(notificationday, 8).stream()
                    .filter(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("notificationday", 1) == notificationday).findFirst().get();
            // The alarm day is memo day 3 plus the notification day: day 3 for 0, day 2 for -1.
            int date = yyyymmdd(today().plusDays(3 + notificationday));
            PendingIntent operation = alarm.operation;
            // The request code appends the two-digit hour to the packed date, so yyyymmdd followed
            // by 08 here.
            assertEquals(date * 100 + 8, shadowOf(operation).getRequestCode());
            assertEquals(date, shadowOf(operation).getSavedIntent().getIntExtra("datenumber", 0));
            // The memo is private only, so the body names the private memo, with 今日 for the same
            // day and 明日 for the day before.
            assertEquals((notificationday == 0 ? "今日" : "明日") + "のプライベートメモに予定が登録されています",
                    shadowOf(operation).getSavedIntent().getStringExtra("body"));
        }
    }

    @Test
    public void noAlarmWhenOffOrTheTimeHasPassed() {
        memo(0, "今日の予定", "");
        // Notification day 0 at hour 0 puts the alarm at midnight today, already past, so nothing
        // is scheduled.
        assertEquals(0, alarms(0, 0).size());      // today at 0:00 is over
        memo(4, "予定", "");
        // A positive notification day turns notifications off, so even the day-4 memo gets no
        // alarm.
        assertEquals(0, alarms(1, 20).size());
    }
}
