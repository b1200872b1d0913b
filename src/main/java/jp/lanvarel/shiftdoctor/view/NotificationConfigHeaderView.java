package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.lanvarel.shiftdoctor.NotificationConfigActivity;

/**
 * Title bar of the memo notification settings screen. It has no touch handling of its own.
 */
public class NotificationConfigHeaderView extends GraphicView {

	public NotificationConfigHeaderView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		setContext(NotificationConfigActivity.activity.getApplicationContext());
		setBackgroundColor(0xffeeeeee);
		drawBitmapHalf("navigationbar.png", 0, 0);
		paint.setColor(Color.WHITE);
		drawText("メモ通知設定", 100, 30, 20);
	}
}
