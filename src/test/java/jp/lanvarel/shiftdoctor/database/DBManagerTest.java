package jp.lanvarel.shiftdoctor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The memo and member rules the memo area and editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    DBManager db = new DBManager(RuntimeEnvironment.getApplication());

    @Test
    public void memosLoseTrailingNewlinesButCalendarMemoIsKeptAsTyped() {
        db.setMyMemoWorkMemo(2026, 1, 5, "a\nb\n\n");
        db.setMyMemoPrivateMemo(2026, 1, 5, "\n\n");
        db.setMyMemoCalendarMemo(2026, 1, 5, "休\n ");
        DBRowMyMemo memo = db.findMyMemo(2026, 1, 5);
        assertEquals("a\nb", memo.workmemo);
        assertEquals("", memo.privatememo);
        assertEquals("休\n ", memo.calendarmemo);
        assertNull(db.findMyMemo(2026, 1, 6));
    }

    @Test
    public void memberListKeepsNumbersAndNamesOnlyEnabledMembers() {
        db.setMyMemoMember(2026, 1, 5, new int[] {2, 12, 3});
        assertEquals("2 12 3", db.findMyMemo(2026, 1, 5).memberstr);
        // member 12 starts disabled
        assertEquals("Bさん、Cさん", db.getMyMemoMemberListStr(2026, 1, 5));
        db.setMemberEnabled(12, 1);
        db.setMemberName(3, "佐藤");
        assertEquals("Bさん、Lさん、佐藤", db.getMyMemoMemberListStr(2026, 1, 5));
        assertEquals("", db.getMyMemoMemberListStr(2026, 1, 7));
    }
}
