/*
 * Shows one calendar page inside the pager. It reads its signed page offset from the arguments set
 * by the adapter, builds a CalendarView sized from MainActivity's stored width and calendar
 * height, and registers that view with MainActivity under the page number.
 */
package jp.lanvarel.shiftdoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.lanvarel.shiftdoctor.view.CalendarView;

public class CalendarFragment extends Fragment{
	
	CalendarView view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		int page=args.getInt("page");
		// MainActivity.activity and its size fields must already be set before the pager creates
		// any page.
		view=new CalendarView(MainActivity.activity);
		view.createScreenShotCanvas(MainActivity.displayWidth, MainActivity.calendarHeight);
		
		view.pagenumber=page;
		MainActivity.activity.addCalendarView(page, view);
		return view;
	}
	public CalendarView getCalendarView(){
		return view;
	}

}
