package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.database.DBManager;

/**
 * The 15 chip colours of ShiftConfigView in three rows of five. The shift type's colour is framed,
 * and a tap on a chip stores that colour for the type at index.
 */
public class ShiftConfigColorView extends GraphicView {
	/**
	 * Position of the shift type in DBManager's list; its number is index + 1.
	 */
	public int index;

	int[] color = new int[] { 0xfffca188, 0xff70f3f3, 0xfff7f59d, 0xfffb767a, 0xffed9aed, 0xffcefba0,
			0xfff9c31d, 0xffef9f5b, 0xffbcf0fd, 0xffffc0d0, 0xff6296c7, 0xff99af65, 0xfffac498, 0xff7e61a2,
			0xffffffff, };

	public ShiftConfigColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rows share the view's height, so a chip is 64 units wide and a third of the height tall.
	 */
	double rowHeight() {
		return getHeight() / scale / 3;
	}

	@Override
	public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		// In a dialog the canvas is the dialog's window, wider than this view: scale to the view.
		scale = getWidth() / virtualscreenwidth;
		int colornum = DBManager.getInstance().getShiftTypeList()[index].colornum;
		double h = rowHeight();
		for (int n = 0; n < 15; n++) {
			double x = 64 * (n % 5);
			double y = h * (n / 5);
			if (n == colornum) {
				paint.setColor(0xff333333);
				drawRoundRect(x + 2, y + 2, 60, h - 4, 1, 6);
			}
			// The white chip gets a grey edge so it shows on the white background.
			paint.setColor(0xffaaaaaa);
			drawRoundRect(x + 7, y + 7, 50, h - 14, 1, 4);
			paint.setColor(color[n]);
			drawRoundRect(x + 8, y + 8, 48, h - 16, 1, 4);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int column = (int) (event.getX() / scale / 64);
			int row = (int) (event.getY() / scale / rowHeight());
			if (column < 5 && row < 3) {
				DBManager.getInstance().setShiftTypeColorNum(index + 1, column + 5 * row);
				invalidate();
			}
		}
		return true;
	}
}
