package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.ConfigActivity;
import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.util.CalendarManager;
import jp.lanvarel.shiftdoctor.util.ImageCreator;

/**
 * Three tab buttons across 320 units: the month tab starts at 0, the import tab at 106.5 and the
 * settings tab at 213.5.
 */
public class TabView extends GraphicView {

	public TabView(Context context) {
		super(context);
		this.setBackgroundColor(0xfff7f5ee);
		imgcreator = new ImageCreator(context);
		paint = new Paint();
	}

	public void onDraw(Canvas canvas) {
		this.setCanvas(canvas);

		//マンスリーモード
		if (UserDataManager.getInstance().tabmode == 0) {
			// tabmode 0 shows the plain month button; any other value shows the active one.
			drawBitmap("tabbutton_1.png", 0, 0, 213.0 / 2, 49);
		} else {
			drawBitmap("tabbutton_active_1.png", 0, 0, 213.0 / 2, 49);
		}
		//取り込み
		drawBitmap("tabbutton_2.png", 213.0 / 2, 0, 214.0 / 2, 49);
		//設定
		drawBitmap("tabbutton_3.png", 427.0 / 2, 0, 214.0 / 2, 49);

		//新着アイコンの表示
		CalendarManager calendar_manager = CalendarManager.getInstance();
		int y = calendar_manager.getNowYear();
		int m = calendar_manager.getNowMonth();
		int d = calendar_manager.getNowDay();
		int w = calendar_manager.getNowWeekDay();

		//基準日を調整
		int diff = 0;
		// Moves back to the latest weekday-2 day strictly before today. Weekday 3 goes back 1 day,
		// and weekday 2 goes back a full week.
		if (w == 1) {
			diff = -6;
		} else if (w == 2) {
			diff = -7;
		} else if (w == 3) {
			diff = -1;
		} else if (w == 4) {
			diff = -2;
		} else if (w == 5) {
			diff = -3;
		} else if (w == 6) {
			diff = -4;
		} else if (w == 7) {
			diff = -5;
		}

        int regular_y = calendar_manager.getRegularDateYear(y, m, d, diff);
        int regular_m = calendar_manager.getRegularDateMonth(y, m, d, diff);
        int regular_d = calendar_manager.getRegularDateDay(y, m, d, diff);

        // Packs the date as year * 10000 + month * 100 + day, so a plain int comparison orders
        // dates.
        int date = regular_y * 10000 + regular_m * 100 + regular_d;
		SharedPreferences preferences = MainActivity.activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// With no stored value, 0 is below any date, so the icon shows until the import tab is
		// first pressed.
		int lastnewdate = preferences.getInt("LastNewDate", 0);
		if (lastnewdate < date) {
			drawBitmap("new.png", 175, 0, 65.0 / 2.0, 22);
		}


	}

	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();

		UserDataManager user_data_manager = UserDataManager.getInstance();

		//イベントの種類で処理の変更
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://押した時の処理
				// Tab edges are in drawing units, so they are multiplied by scale to compare with
				// touch pixels.
				if (0 <= x && x <= 213 * scale / 2) {
					//マンスリーが押されたとき
					MainActivity.activity.mode = MainActivity.MODE_MAIN;

					// Only switches tabmode from 0 to 1; a press while it is 1 changes nothing
					// here.
					if(user_data_manager.tabmode == 0){
						user_data_manager.tabmode = 1;
						MainActivity.activity.memoView.invalidate();
						MainActivity.activity.hideTabView();
					}

				} else if (213 * scale / 2 <= x && x <= 427 * scale / 2) {
					//取り込みが押されたとき

					//新着の表示を非表示にする
					CalendarManager calendar_manager = CalendarManager.getInstance();
					int y = calendar_manager.getNowYear();
					int m = calendar_manager.getNowMonth();
					int d = calendar_manager.getNowDay();
					int w = calendar_manager.getNowWeekDay();

					//基準日を調整
					int diff = 0;
					// Each offset is one day later than in onDraw, landing on the latest weekday-3
					// day on or before today. The stored date is the day after onDraw's reference,
					// so the icon stays hidden until that reference moves to the next week.
					if (w == 1) {
						diff = -5;
					} else if (w == 2) {
						diff = -6;
					} else if (w == 3) {
						diff = 0;
					} else if (w == 4) {
						diff = -1;
					} else if (w == 5) {
						diff = -2;
					} else if (w == 6) {
						diff = -3;
					} else if (w == 7) {
						diff = -4;
					}

                    int regular_y = calendar_manager.getRegularDateYear(y, m, d, diff);
                    int regular_m = calendar_manager.getRegularDateMonth(y, m, d, diff);
                    int regular_d = calendar_manager.getRegularDateDay(y, m, d, diff);

                    int date = regular_y * 10000 + regular_m * 100 + regular_d;
					SharedPreferences preferences = MainActivity.activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("LastNewDate", date);
					// commit writes synchronously, so the redraw requested next already reads the
					// new date.
					editor.commit();
					this.invalidate();

					//Webviewを表示
					MainActivity.activity.showWebView();
					MainActivity.activity.mode = MainActivity.MODE_WEB;

				} else if (427 * scale / 2 < x) {
					//設定画面が押されたとき
					MainActivity.activity.mode = MainActivity.MODE_CONFIG;
					//設定に遷移
					Intent intent = new Intent(MainActivity.activity, ConfigActivity.class);
					MainActivity.activity.startActivity(intent);

				}
				break;
			case MotionEvent.ACTION_UP://離した時の処理
				break;
			default:
				break;
		}
		return true;
	}


}
