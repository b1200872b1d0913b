/*
 * Draws the settings screen and turns taps on it into actions. onDraw paints fixed labels and
 * images in the 320-unit virtual space from GraphicView, then reads two booleans from the "pref"
 * preferences to draw their ON/OFF switches. onTouchEvent maps the touch's virtual y to a row
 * band: it opens another activity, flips one of those preferences, or calls the contact or review
 * method on ConfigActivity. onDraw reads the preferences again on every pass, so a flip shows as
 * soon as invalidate redraws the view.
 */
package jp.lanvarel.shiftdoctor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.ConfigActivity;
import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.MemberConfigActivity;
import jp.lanvarel.shiftdoctor.NotificationConfigActivity;
import jp.lanvarel.shiftdoctor.ShiftConfigActivity;

public class ConfigView extends GraphicView {

	public ConfigView(Context context) {
		super(context);
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		// Points the image loader at the activity's application context before any bitmap is drawn
		// below.
		setContext(ConfigActivity.activity.getApplicationContext());
		setBackgroundColor(0xffeeeeee);
		drawBitmapHalf("navigationbar.png", 0, 0);
		paint.setColor(Color.WHITE);
		drawText("設定", 140, 30, 20);
		paint.setColor(Color.BLACK);
		drawText("設定", 12, 80, 12);
		drawBitmapHalf("configtable.png", 9, 90);	
		drawText("シフトの設定", 20, 118, 12);
		drawText("メンバーの設定", 20, 161, 12);
		drawText("メモ通知設定", 20, 204, 12);
		drawText("週の開始を月曜日にする", 20, 248, 12);
		drawText("メンバーを非表示にする", 20, 291, 12);
		drawText("コンタクト", 12, 354, 12);
		drawText("不具合報告や機能要望は、こちらへ！", 20, 392, 12);
		drawText("感想や応援コメントは、こちらへ！", 20, 435, 12);
		SharedPreferences prefs = ConfigActivity.activity.getSharedPreferences("pref",Activity.MODE_PRIVATE);
		boolean beginfrommonday = prefs.getBoolean("BeginFromMonday", false);
		boolean memberinvisible = prefs.getBoolean("MemberInvisible", false);
		// The switch y values 227 and 271 line up with the toggle row bands checked in
		// onTouchEvent (227–260 and 270–303).
		showConfigButton(227, beginfrommonday);
		showConfigButton(271, memberinvisible);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touch pixels are divided by the scale from the last setCanvas to get virtual units; e.g.
		// on a 1080 px wide canvas scale is 3.375, so a touch at 405 px gives y = 120, inside the
		// shift row band 98–131.
		float x = event.getX()/(float)scale;
		float y = event.getY()/(float)scale;
		SharedPreferences prefs = ConfigActivity.activity.getSharedPreferences("pref",Activity.MODE_PRIVATE);
		boolean beginfrommonday = prefs.getBoolean("BeginFromMonday", false);
		boolean memberinvisible = prefs.getBoolean("MemberInvisible", false);
		// The editor is created on every event but only committed in the two toggle branches.
		SharedPreferences.Editor editor = prefs.edit();
		// Only ACTION_DOWN triggers actions; returning true for every event keeps this view
		// receiving the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if(98 <= y && y <= 131){
				Intent myIntent = new Intent(ConfigActivity.activity, ShiftConfigActivity.class);
				ConfigActivity.activity.startActivity(myIntent);
			}
			if(141 <= y && y <= 174){
				// Sets the static flag to false before launch, so the member screen opened from
				// here sees false.
				MemberConfigActivity.fromMemoDialog = false;
				Intent myIntent = new Intent(ConfigActivity.activity, MemberConfigActivity.class);
				ConfigActivity.activity.startActivity(myIntent);
			}			
			if(184 <= y && y <= 217){
				Intent myIntent = new Intent(ConfigActivity.activity, NotificationConfigActivity.class);
				ConfigActivity.activity.startActivity(myIntent);
			}
			if(227 <= y && y <= 260 ){
				// Only x ≥ 240, where the switch is drawn (240 to 298), flips the value; taps on
				// the row's label do nothing.
				if(240 <= x ){
					// Stores the negation of the value read at the start of this call; commit
					// writes synchronously, so the redraw requested next reads the new value.
					editor.putBoolean("BeginFromMonday", !beginfrommonday);
					editor.commit();
					invalidate();
					// MainActivity's calendar and memo views are asked to redraw as well.
					MainActivity.activity.invalidateCalendarView();
					MainActivity.activity.memoView.invalidate();
				}
			}
			if(270 <= y && y <= 303){
				if(240 <= x ){
					editor.putBoolean("MemberInvisible", !memberinvisible);
					editor.commit();
					invalidate();
					// For this toggle only MainActivity's memo view is asked to redraw.
					MainActivity.activity.memoView.invalidate();
				}
			}	
			if(372 <= y && y <= 405){
				ConfigActivity.activity.sendContactMail();
			}
			if(415 <= y && y <= 448){
				ConfigActivity.activity.showReviewPage();
			}			
		}
		return true;
	}
	
	/**
	 * Draws a 58×25 switch at virtual x 240, 3 units below the given row y: grey with OFF, or blue
	 * with ON, with the text baseline at y + 22.
	 */
	public  void showConfigButton(int y, boolean enabled){
		if (!enabled) {
			paint.setColor(0xffb0b0b0);
			drawRect(240, y + 3, 58, 25 ,1);
			paint.setColor(Color.WHITE);
			drawText("OFF", 254, y + 22, 17);
		} else {
			paint.setColor(0xff3b9def);
			drawRect(240, y + 3, 58, 25, 1);
			paint.setColor(Color.WHITE);
			drawText("ON", 257, y + 22, 17);
		}
	}	
	
	
}
