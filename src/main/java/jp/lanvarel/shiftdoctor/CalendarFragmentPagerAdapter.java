/*
 * Supplies CalendarFragment pages to a pager with CalendarViewPager.maxpage positions. It maps
 * each position to a page offset centred on the middle position. When a page is destroyed, it
 * unregisters that page's CalendarView from MainActivity and removes the fragment.
 */
package jp.lanvarel.shiftdoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

public class CalendarFragmentPagerAdapter extends FragmentPagerAdapter {

	public CalendarFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public Fragment getItem(int position) { 
		// With maxpage 10000, position 5000 gives page 0, 4999 gives -1, and 0 gives -5000.
		int page=position-CalendarViewPager.maxpage/2;
		Bundle bundle=new Bundle();
		bundle.putInt("page", page);
		CalendarFragment calendarFragment = new CalendarFragment();
		calendarFragment.setArguments(bundle);
		return calendarFragment;
	}
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The page number is read from the fragment's view, so onCreateView must have run for this
        // fragment.
        int pagenumber=((CalendarFragment) object).view.pagenumber;
        MainActivity.calendarViewList.remove(pagenumber);

        FragmentTransaction transaction = ((Fragment)object).getFragmentManager().beginTransaction();
        transaction.remove((Fragment)object);
        transaction.commit();
    }

	@Override
	public int getCount() {
		return CalendarViewPager.maxpage;
	}

}
