package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;

import jp.lanvarel.shiftdoctor.WebActivity;

public class WebProgressBarView extends GraphicView {


	public WebProgressBarView(Context context) {
		super(context);
	}

	public void onDraw(Canvas canvas) {
		int loadprogress = WebActivity.activity.loadprogress;
		this.setCanvas(canvas);
		// Progress 0 to 49 fills 320 * p / 50 units, so 25 gives 160. From 50 up nothing is drawn.
		if (loadprogress < 50) {
			this.paint.setColor(0xff3b9def);
			this.drawRect(0, 0, 320 * loadprogress / 50, 16, 1);
		}
	}


}
