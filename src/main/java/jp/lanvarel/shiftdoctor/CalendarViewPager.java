/*
 * A ViewPager whose static maxpage sets the page count used by the calendar adapter.
 */
package jp.lanvarel.shiftdoctor;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class CalendarViewPager extends ViewPager{
	public static int maxpage=10000;
	public CalendarViewPager(Context context) {
		super(context);
	}

}
