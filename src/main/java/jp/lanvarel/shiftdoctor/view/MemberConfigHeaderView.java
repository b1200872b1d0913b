/*
 * Draws the member settings header: the half-size navigation bar image and a white title, with
 * images loaded through MemberConfigActivity's application context.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import jp.lanvarel.shiftdoctor.MemberConfigActivity;

public class MemberConfigHeaderView extends GraphicView {

	public MemberConfigHeaderView(Context context) {
		super(context);
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		setContext(MemberConfigActivity.activity.getApplicationContext());
		setBackgroundColor(0xffeeeeee);
		drawBitmapHalf("navigationbar.png", 0, 0);
		paint.setColor(Color.WHITE);
		drawText("メンバー設定", 100, 30, 20);
	}
}
