/*
 * Runs DBManager against Robolectric's SQLite. Two tests check the memo text and member-name rules
 * on a new database. The upgrade test writes a version-2 or version-3 database with raw SQL and
 * opens it through DBManager. It then checks that the old rows survive, the added columns read as
 * empty and can be written, and the version ends at 4.
 */
package jp.lanvarel.shiftdoctor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The memo and member rules the memo area and editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    /**
     * The Robolectric application context, which holds the database file the tests create and
     * delete.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void memosLoseTrailingNewlinesButCalendarMemoIsKeptAsTyped() {
        DBManager db = new DBManager(app);
        // Trailing newlines are cut from work and private memos, so a memo of only newlines
        // becomes empty. calendarmemo keeps 休\n and its trailing space.
        db.setMyMemoWorkMemo(2026, 1, 5, "a\nb\n\n");
        db.setMyMemoPrivateMemo(2026, 1, 5, "\n\n");
        db.setMyMemoCalendarMemo(2026, 1, 5, "休\n ");
        DBRowMyMemo memo = db.findMyMemo(2026, 1, 5);
        assertEquals("a\nb", memo.workmemo);
        assertEquals("", memo.privatememo);
        assertEquals("休\n ", memo.calendarmemo);
        // A day with no memo row gives null.
        assertNull(db.findMyMemo(2026, 1, 6));
    }

    @Test
    public void memberListKeepsNumbersAndNamesOnlyEnabledMembers() {
        DBManager db = new DBManager(app);
        // Member numbers are stored as a space-separated string in the given order, unsorted.
        db.setMyMemoMember(2026, 1, 5, new int[] {2, 12, 3});
        assertEquals("2 12 3", db.findMyMemo(2026, 1, 5).memberstr);
        // member 12 starts disabled
        assertEquals("Bさん、Cさん", db.getMyMemoMemberListStr(2026, 1, 5));
        db.setMemberEnabled(12, 1);
        db.setMemberName(3, "佐藤");
        // After enabling 12 and renaming 3, the list still follows the stored order 2, 12, 3.
        assertEquals("Bさん、Lさん、佐藤", db.getMyMemoMemberListStr(2026, 1, 5));
        // A day with no memo gives an empty string, not null.
        assertEquals("", db.getMyMemoMemberListStr(2026, 1, 7));
    }

    /** A database as an older version of the app left it, with one memo, member and shift type. */
    void oldDatabase(int version) {
        // Writes directly to the shiftdoctor.db file, so DBHelper later finds an existing database
        // at the old version.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("shiftdoctor.db"), null);
        old.execSQL("CREATE TABLE members (number INT PRIMARY KEY, name TEXT, enabled INT)");
        // Six columns, one for each of the six values inserted below; there are no start or end
        // time columns yet.
        old.execSQL("CREATE TABLE shifttype (number INT PRIMARY KEY, name TEXT, desc TEXT, colornum, INT, enabled INT)");
        old.execSQL("CREATE TABLE myshift (date INT PRIMARY KEY, year INT, month INT, day INT, type INT)");
        // Version 3 already has calendarmemo and version 2 lacks it.
        old.execSQL("CREATE TABLE mymemo (date INT PRIMARY KEY, year INT, month INT, day INT, workmemo TEXT, privatememo TEXT, "
                + (version == 3 ? "calendarmemo TEXT, " : "") + "membersstr TEXT)");
        old.execSQL("INSERT INTO members VALUES (?, ?, ?)", new Object[] {4, "田中", 1});
        old.execSQL("INSERT INTO shifttype VALUES (?, ?, ?, ?, ?, ?)", new Object[] {2, "夜勤", "夜の勤務", 9, null, 1});
        old.execSQL("INSERT INTO myshift VALUES (?, ?, ?, ?, ?)", new Object[] {20240105, 2024, 1, 5, 2});
        old.execSQL("INSERT INTO mymemo (date, year, month, day, workmemo, privatememo, membersstr) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {20240105, 2024, 1, 5, "引き継ぎ", "", "4"});
        // setVersion sets the database's user_version, the number SQLiteOpenHelper compares with
        // its own version when the database is opened.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void upgradeFromVersions2And3KeepsRowsAndAddsColumns() {
        for (int version : new int[] {2, 3}) {
            // Deleting first means each round starts from its own old file, not the database the
            // previous round upgraded.
            app.deleteDatabase("shiftdoctor.db");
            oldDatabase(version);
            DBManager db = new DBManager(app);

            DBRowMyMemo memo = db.findMyMemo(2024, 1, 5);
            assertEquals("引き継ぎ", memo.workmemo);
            // Columns the old file lacked read back as empty strings, not null.
            assertEquals("", memo.calendarmemo);
            assertEquals("田中", db.getMyMemoMemberListStr(2024, 1, 5));
            assertEquals(2, db.getMyShift(2024, 1, 5));
            DBRowShiftType night = db.getShiftTypeList()[1];
            assertEquals("夜勤", night.name);
            assertEquals(9, night.colornum);
            assertEquals("", night.starttime);
            // Row 0 reads 日勤 although the old file held only type 2, so the upgraded database has
            // shift types around the kept 夜勤.
            assertEquals("日勤", db.getShiftTypeList()[0].name);
            // Writing to the added columns shows they exist after the upgrade.
            db.setShiftTypeStartTime(2, "22:00");
            db.setMyMemoCalendarMemo(2024, 1, 5, "夜");
            assertEquals("22:00", db.getShiftTypeList()[1].starttime);
            assertEquals("夜", db.findMyMemo(2024, 1, 5).calendarmemo);
            // A fresh DBHelper reads the upgraded file at version 4.
            assertEquals(4, new DBHelper(app).getReadableDatabase().getVersion());
        }
    }
}
