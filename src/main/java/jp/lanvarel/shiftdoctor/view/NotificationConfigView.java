package jp.lanvarel.shiftdoctor.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.NotificationConfigActivity;

/**
 * Memo notification settings, drawn like ConfigView and with its ON/OFF box: which day a memo day is announced (rows 0 to
 * 2) and at what hour (a grid of 24 cells, six to a row). Choices go to the "pref" keys that
 * MainActivity.setupNotification reads, and the alarms are set again at once.
 */
public class NotificationConfigView extends ConfigView {
	// notificationday: a positive value turns the alarms off, 0 is the memo day, -1 the day before.
	String[] dayNames = {"通知しない", "当日", "前日"};
	int[] dayValues = {1, 0, -1};

	public NotificationConfigView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		setContext(NotificationConfigActivity.activity.getApplicationContext());
		setBackgroundColor(0xffeeeeee);
		SharedPreferences prefs = NotificationConfigActivity.activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
		int notificationday = prefs.getInt("notificationday", -1);
		int notificationhour = prefs.getInt("notificationhour", 20);

		paint.setColor(Color.BLACK);
		drawText("メモのある日を通知する", 12, 30, 12);
		// Rows are 44 units apart from y 40, like the settings rows.
		drawBitmapHalf("table_1.png", 9, 40);
		drawBitmapHalf("table_2.png", 9, 84);
		drawBitmapHalf("table_3.png", 9, 128);
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.BLACK);
			drawText(dayNames[i], 20, 40 + 44 * i + 27, 12);
			showConfigButton(40 + 44 * i + 6, dayValues[i] == notificationday);
		}

		paint.setColor(Color.BLACK);
		drawText("通知する時刻", 12, 210, 12);
		// Hour h sits in column h % 6 and row h / 6 of 50 x 40 cells from 10, 220.
		for (int h = 0; h < 24; h++) {
			double x = 10 + 50 * (h % 6);
			double y = 220 + 40 * (h / 6);
			paint.setColor(h == notificationhour ? 0xff3b9def : 0xffffffff);
			drawRoundRect(x + 2, y + 2, 46, 36, 1, 4);
			paint.setColor(h == notificationhour ? Color.WHITE : Color.BLACK);
			drawTextCenter(h + "時", x, y + 26, 50 * scale, 14);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Screen pixels back to virtual units; onDraw has set scale by then.
		float x = event.getX() / (float) scale;
		float y = event.getY() / (float) scale;
		// A tap acts when it ends; a scroll that starts here ends in a cancel from the scroll view.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		SharedPreferences.Editor editor = NotificationConfigActivity.activity.getSharedPreferences("pref", Activity.MODE_PRIVATE).edit();
		if (40 <= y && y < 172) {
			editor.putInt("notificationday", dayValues[(int) ((y - 40) / 44)]);
		} else if (220 <= y && y < 380 && 10 <= x && x < 310) {
			editor.putInt("notificationhour", (int) ((x - 10) / 50) + 6 * (int) ((y - 220) / 40));
		} else {
			return true;
		}
		// commit, so setupNotification below already reads the new choice.
		editor.commit();
		invalidate();
		MainActivity.activity.setupNotification();
		return true;
	}
}
