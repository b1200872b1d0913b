package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.lanvarel.shiftdoctor.ShiftConfigActivity;

/**
 * Title bar of the shift type settings screen. It has no touch handling of its own.
 */
public class ShiftConfigHeaderView extends GraphicView {

	public ShiftConfigHeaderView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		setContext(ShiftConfigActivity.activity.getApplicationContext());
		setBackgroundColor(0xffeeeeee);
		drawBitmapHalf("navigationbar.png", 0, 0);
		paint.setColor(Color.WHITE);
		drawText("シフト設定", 110, 30, 20);
	}
}
