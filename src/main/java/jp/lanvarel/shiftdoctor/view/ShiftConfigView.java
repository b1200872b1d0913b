package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.ShiftConfigActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;
import jp.lanvarel.shiftdoctor.dialog.ShiftConfigDialog;

/**
 * Lists the shift types as rows 44 units tall starting at y 7. A tap left of x 220 opens that
 * row's settings dialog. A press at or right of x 220 flips the row's ON/OFF state.
 */
public class ShiftConfigView extends GraphicView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	//タップ検出用
	GestureDetector gestureDetector = new GestureDetector(MainActivity.activity.getApplicationContext(), this);

	public ShiftConfigView(Context context) {
		super(context);
	}

	int tablesize;

	public void onDraw(Canvas canvas) {
		this.setCanvas(canvas);
		this.setContext(ShiftConfigActivity.activity.getApplicationContext());
		this.setBackgroundColor(0xfffdf9e3);

		// Fixed at 15 rows. Both color tables have 15 entries and the last row is read at index
		// 14, so the shift type list must hold at least 15 rows.
		tablesize = 15;

		//データの取得
		DBRowShiftType[] shifttype_list = DBManager.getInstance().getShiftTypeList();

		String[] name_list = new String[tablesize];
		String[] desc_list = new String[tablesize];
		String[] time_list = new String[tablesize];
		for (int i = 0; i < tablesize; i++) {
			name_list[i] = shifttype_list[i].name;
			desc_list[i] = shifttype_list[i].desc;
			if (shifttype_list[i].endtime.length() > 0) {
				time_list[i] = shifttype_list[i].starttime + "〜" + shifttype_list[i].endtime;
			} else {
				time_list[i] = shifttype_list[i].starttime;
			}
		}

		final int[] back_color_list = new int[tablesize];
		final int[] fore_color_list = new int[tablesize];

		back_color_list[0] = 0xFFFCA188;
		back_color_list[1] = 0xFF70F3F3;
		back_color_list[2] = 0xFFF7F59D;
		back_color_list[3] = 0xFFFB767A;
		back_color_list[4] = 0xFFED9AED;
		back_color_list[5] = 0xFFCEFBA0;
		back_color_list[6] = 0xFFF9C31D;
		back_color_list[7] = 0xFFEF9F5B;
		back_color_list[8] = 0xFFBCF0FD;

		back_color_list[9] = 0xFFFFC0D0;
		back_color_list[10] = 0xFF6296C7;
		back_color_list[11] = 0xFF99AF65;
		back_color_list[12] = 0xFFFAC498;
		back_color_list[13] = 0xFF7E61A2;
		back_color_list[14] = 0xFFFFFFFF;

		fore_color_list[0] = 0xFF8B3D00;
		fore_color_list[1] = 0xFF155569;
		fore_color_list[2] = 0xFFEE7047;
		fore_color_list[3] = 0xFFFFFFFF;
		fore_color_list[4] = 0xFFFFFFFF;
		fore_color_list[5] = 0xFF6B8020;
		fore_color_list[6] = 0xFFA15114;
		fore_color_list[7] = 0xFFFFFFFF;
		fore_color_list[8] = 0xFF1296BC;

		fore_color_list[9] = 0xFFBE5150;
		fore_color_list[10] = 0xFFFFFFFF;
		fore_color_list[11] = 0xFFFFFFFF;
		fore_color_list[12] = 0xFF924100;
		fore_color_list[13] = 0xFFFFFFFF;
		fore_color_list[14] = 0xFF808080;

		// colornum indexes both color tables, so it must be 0 to 14.
		int[] type_color_list = new int[tablesize];
		for (int i = 0; i < tablesize; i++) {
			type_color_list[i] = shifttype_list[i].colornum;
		}

		//1つ目のブロックを設置
		boolean enabled = shifttype_list[0].enabled != 0;
		drawBitmapHalf("table_1.png", 9, 7);
		showConfigButton(13, enabled);
		drawBitmapHalf("arrow_right.png", 290, 7 + 16);
		// A white chip first gets a gray rectangle one unit larger on every side, so it shows with
		// a gray outline.
		if (back_color_list[type_color_list[0]]==0xffffffff) {
			paint.setColor(0xffaaaaaa);
			if (name_list[0].length() > 2) {
				drawRoundRect(19, 7 + 6, 38, 33, 1, 4);
			} else {
				drawRoundRect(19, 7 + 11, 38, 23, 1, 4);
			}
		}
		paint.setColor(back_color_list[type_color_list[0]]);
		// Names longer than two characters get a taller chip and split over two lines: the first
		// two characters, then the rest.
		if (name_list[0].length() > 2) {
			drawRoundRect(20, 7 + 7, 36, 31, 1, 4);
		} else {
			drawRoundRect(20, 7 + 12, 36, 21, 1, 4);
		}
		paint.setColor(fore_color_list[type_color_list[0]]);
		// A one-character name starts at x 32 instead of 26 so it sits nearer the chip's center.
		if (name_list[0].length() == 1) {
			drawText(name_list[0], 32, 7 + 27, 12);
		} else if (name_list[0].length() == 2) {
			drawText(name_list[0], 26, 7 + 27, 12);
		} else {
			drawText(name_list[0].substring(0, 2), 26, 7 + 21, 12);
			drawText(name_list[0].substring(2, name_list[0].length()), 26, 7 + 33, 12);
		}
		paint.setColor(0xff000000);
		// Descriptions over three characters are cut to three plus an ellipsis.
		if (desc_list[0].length() > 3) {
			drawText(desc_list[0].substring(0, 3) + "…", 64, 7 + 27, 13);
		} else {
			drawText(desc_list[0], 64, 7 + 27, 13);
		}
		drawText(time_list[0], 120, 7 + 27, 13);

		//表示
		for (int i = 0; i < tablesize - 2; i++) {

			// Row i + 1 starts at 7 + (i + 1) * 44, so i = 0 gives 51. The loop covers rows 1 to
			// 13; rows 0 and 14 use their own top and bottom images.
			int y = 44 + 7 + i * 44;

			//2つ目からのブロックを設置
			enabled = shifttype_list[i + 1].enabled != 0;
			drawBitmapHalf("table_2.png", 9, y);
			showConfigButton(y + 5, enabled);
			drawBitmapHalf("arrow_right.png", 290, y + 15);
			if (back_color_list[type_color_list[i + 1]]==0xffffffff) {
				paint.setColor(0xffaaaaaa);
				if (name_list[i + 1].length() > 2) {
					drawRoundRect(19, 7 + i * 44 + 44 + 6, 38, 33, 1, 4);
				} else {
					drawRoundRect(19, 7 + i * 44 + 44 + 11, 38, 23, 1, 4);
				}
			}
			paint.setColor(back_color_list[type_color_list[i + 1]]);
			if (name_list[i + 1].length() > 2) {
				drawRoundRect(20, 7 + i * 44 + 44 + 7, 36, 31, 1, 4);
			} else {
				drawRoundRect(20, 7 + i * 44 + 44 + 12, 36, 21, 1, 4);
			}
			paint.setColor(fore_color_list[type_color_list[i + 1]]);
			if (name_list[i + 1].length() == 1) {
				drawText(name_list[i + 1], 32, 7 + i * 44 + 44 + 27, 12);
			} else if (name_list[i + 1].length() == 2) {
				drawText(name_list[i + 1], 26, 7 + i * 44 + 44 + 27, 12);
			} else {
				drawText(name_list[i + 1].substring(0, 2), 26, 7 + i * 44 + 44 + 21, 12);
				drawText(name_list[i + 1].substring(2, name_list[i + 1].length()), 26, 7 + i * 44 + 44 + 33, 12);
			}
			paint.setColor(0xff000000);
			if (desc_list[i + 1].length() > 3) {
				drawText(desc_list[i + 1].substring(0, 3) + "…", 64, 7 + i * 44 + 44 + 27, 13);
			} else {
				drawText(desc_list[i + 1], 64, 7 + i * 44 + 44 + 27, 13);
			}
			drawText(time_list[i + 1], 120, 7 + i * 44 + 44 + 27, 13);

		}

		//最後のブロックを設置
		enabled = shifttype_list[tablesize - 1].enabled != 0;
		// The last row starts at 7 + 14 * 44 = 623.
		drawBitmapHalf("table_3.png", 9, 7 + (tablesize - 1) * 44);
		showConfigButton(7 + (tablesize - 1) * 44 + 6, enabled);
		drawBitmapHalf("arrow_right.png", 290, 7 + (tablesize - 1) * 44 + 15);
		if (back_color_list[type_color_list[14]]==0xffffffff) {
			paint.setColor(0xffaaaaaa);
			if (name_list[14].length() > 2) {
				drawRoundRect(19, 7 + (tablesize - 1) * 44 + 6, 38, 33, 1, 4);
			} else {
				drawRoundRect(19, 7 + (tablesize - 1) * 44 + 11, 38, 23, 1, 4);
			}
		}
		paint.setColor(back_color_list[type_color_list[14]]);
		if (name_list[14].length() > 2) {
			drawRoundRect(20, 7 + (tablesize - 1) * 44 + 7, 36, 31, 1, 4);
		} else {
			drawRoundRect(20, 7 + (tablesize - 1) * 44 + 12, 36, 21, 1, 4);
		}
		paint.setColor(fore_color_list[type_color_list[14]]);
		if (name_list[14].length() == 1) {
			drawText(name_list[14], 32, 7 + (tablesize - 1) * 44 + 27, 12);
		} else if (name_list[14].length() == 2) {
			drawText(name_list[14], 26, 7 + (tablesize - 1) * 44 + 27, 12);
		} else {
			drawText(name_list[14].substring(0, 2), 26, 7 + (tablesize - 1) * 44 + 21, 12);
			drawText(name_list[14].substring(2, name_list[14].length()), 26, 7 + (tablesize - 1) * 44 + 33, 12);
		}
		paint.setColor(0xff000000);
		if (desc_list[14].length() > 3) {
			drawText(desc_list[14].substring(0, 3) + "…", 64, 7 + (tablesize - 1) * 44 + 27, 13);
		} else {
			drawText(desc_list[14], 64, 7 + (tablesize - 1) * 44 + 27, 13);
		}
		drawText(time_list[14], 120, 7 + (tablesize - 1) * 44 + 27, 13);

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		//ジェスチャーとして処理された場合
		if (gestureDetector.onTouchEvent(e)) {
			return true;
		}
		//通常の処理
		return super.onTouchEvent(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		//タッチ座標から画面上の座標を計算
		float matrix_x = e.getX() / (float) this.scale;
		float matrix_y = e.getY() / (float) this.scale;

		for (int i = 0; i < this.tablesize; i++) {
			// Row i is hit between 12 + 44i and 45 + 44i, so row 0 spans 12 to 45. Touches in the
			// 11-unit gaps between rows hit nothing.
			if (7 + 44 * i + 5 <= matrix_y && matrix_y <= 7 + 44 * i + 5 + 33) {

				//シングルタップだった場合
				if (matrix_x < 220) {
					//シフト設定ダイアログを開く
					ShiftConfigDialog configDialog = new ShiftConfigDialog();
					Bundle args = new Bundle();
					// index is the zero-based row, the same position as in the shift type list.
					args.putInt("index", i);
					configDialog.setArguments(args);
					configDialog.setCancelable(true);
					configDialog.show(ShiftConfigActivity.activity.getSupportFragmentManager(), "Memberconfigdialog");
				}

			}
		}

		return true;
	}

	/**
	 * The toggle runs here when a tap ends, without waiting for tap confirmation. A scroll that
	 * starts on the switch does not reach it.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		//タッチ座標から画面上の座標を計算
		float matrix_x = e.getX() / (float) this.scale;
		float matrix_y = e.getY() / (float) this.scale;

		for (int i = 0; i < this.tablesize; i++) {
			if (7 + 44 * i + 5 <= matrix_y && matrix_y <= 7 + 44 * i + 5 + 33) {

				//表示非表示を選択したとき
				if (220 <= matrix_x) {
					//表示非表示の設定を切り替え
					DBManager database_manager = DBManager.getInstance();
					// 1 - enable swaps 0 and 1. Any other stored value would not map back into
					// these two; for example, 2 becomes -1.
					int enable = database_manager.getShiftTypeList()[i].enabled;
					// The setter is given i + 1, while the list was read at index i.
					database_manager.setShiftTypeEnabled(i + 1, 1 - enable);
					// Redraw so the button shows the new state.
					this.invalidate();
				}

			}
		}
		return true;
	}

	/**
	 * Draws the ON/OFF button at x 220, width 58, the same x 220 edge that splits the touch areas.
	 * y is the row top plus 5 or 6.
	 */
	public void showConfigButton(int y, boolean enabled) {
		if (!enabled) {
			//ボタン描画
			paint.setColor(0xffb0b0b0);
			this.drawRect(220, y + 3, 58, 25, 1);
			paint.setColor(0xffffffff);
			this.drawText("OFF", 234, y + 22, 17);
		} else {
			//ボタン描画
			paint.setColor(0xff3b9def);
			this.drawRect(220, y + 3, 58, 25, 1);
			paint.setColor(0xffffffff);
			this.drawText("ON", 237, y + 22, 17);

		}
	}

	/**
	 * The remaining gestures return false and stay unhandled.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	/**
	 * Returning true keeps the gesture going so the detector can still report the taps.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}


}
