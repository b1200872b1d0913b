/*
 * Checks what a fresh install reaches once the base class has started MyApplication and
 * MainActivity. It expects one Timber tree, displayWidth taken from the decor view, and the pager
 * on its middle page showing month offset 0. The memo area and tab bar are visible, the web view
 * is gone, and the database holds the default 60 members and 15 shift types.
 */
package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import jp.lanvarel.shiftdoctor.database.DBManager;
import timber.log.Timber;

/** MyApplication, then MainActivity, on a fresh install. */
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallStartsWithPagerMemoAreaAndTabBar() {
        assertEquals(1, Timber.treeCount());
        assertEquals(activity.getWindow().getDecorView().getWidth(), MainActivity.displayWidth);
        assertNotNull(activity.findViewById(R.id.view_pager));
        assertEquals(CalendarViewPager.maxpage / 2, activity.mViewPager.getCurrentItem());
        assertEquals(0, calendar().pagenumber);
        assertTrue(calendar().getHeight() > 0);
        assertEquals(View.VISIBLE, activity.memoScrollView.getVisibility());
        assertEquals(View.VISIBLE, activity.tabView.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(60, DBManager.getInstance().getMemberList().length);
        assertEquals(15, DBManager.getInstance().getShiftTypeList().length);
    }
}
