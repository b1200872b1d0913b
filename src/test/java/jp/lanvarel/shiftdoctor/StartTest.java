package jp.lanvarel.shiftdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.lanvarel.shiftdoctor.database.DBManager;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void uproot() {
        Timber.uprootAll();
    }

    @Test
    public void freshInstallStartsWithPagerMemoAreaAndTabBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, Timber.treeCount());
        assertTrue(MainActivity.displayWidth > 0);
        assertNotNull(activity.findViewById(R.id.view_pager));
        assertEquals(View.VISIBLE, activity.memoScrollView.getVisibility());
        assertEquals(View.VISIBLE, activity.tabView.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertNotNull(MainActivity.calendarViewList.get(0));
        assertEquals(60, DBManager.getInstance().getMemberList().length);
        assertEquals(15, DBManager.getInstance().getShiftTypeList().length);
    }
}
