/*
 * Defines the SQLite schema for four tables: members, shifttype, myshift and mymemo. onCreate
 * builds each CREATE TABLE IF NOT EXISTS statement with a StringBuilder and runs them. onUpgrade
 * first adds the columns that older files lack, then reruns onCreate. SQLiteOpenHelper calls
 * onCreate for a new file, and onUpgrade when the stored version is below DB_VERSION, so every
 * column added later must appear both in onCreate and in a version-guarded ALTER step.
 */
package jp.lanvarel.shiftdoctor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on files already on the device; a
     * new column needs an ALTER step keyed on the old version as well as an entry in onCreate.
     */
    static final int DB_VERSION = 4;
    public DBHelper(Context context){
        // The null cursor factory makes queries return the default cursor type.
        super(context, "shiftdoctor.db", null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder createMembers = new StringBuilder();
        StringBuilder createShiftType = new StringBuilder();
        StringBuilder createMyShift = new StringBuilder();
        StringBuilder createMyMemo = new StringBuilder();
        // メンバーテーブル
        createMembers.append("CREATE TABLE IF NOT EXISTS ");
        createMembers.append("members");
        createMembers.append(" (");
        createMembers.append("number");
        // In SQLite, INT PRIMARY KEY (unlike INTEGER PRIMARY KEY) is a unique key rather than the
        // rowid alias. That uniqueness is what lets DBManager's INSERT OR IGNORE seeding skip rows
        // that already exist.
        createMembers.append(" INT PRIMARY KEY, ");
        createMembers.append("name");
        createMembers.append(" TEXT, ");
        createMembers.append("enabled");
        createMembers.append(" INT)");

        // シフト種別テーブル
        createShiftType.append("CREATE TABLE IF NOT EXISTS ");
        createShiftType.append("shifttype");
        createShiftType.append(" (");
        createShiftType.append("number");
        createShiftType.append(" INT PRIMARY KEY, ");
        createShiftType.append("name");
        createShiftType.append(" TEXT, ");
        createShiftType.append("desc");
        createShiftType.append(" TEXT, ");
        createShiftType.append("colornum");
        createShiftType.append(" INT, ");
        createShiftType.append("enabled");
        createShiftType.append(" INT");
        createShiftType.append(", ");
        // starttime and endtime are also added by onUpgrade for files at version 3 or lower, so
        // the two definitions must stay identical.
        createShiftType.append("starttime");
        createShiftType.append(" TEXT");
        createShiftType.append(", ");
        createShiftType.append("endtime");
        createShiftType.append(" TEXT");
        createShiftType.append(")");

        // マイシフトテーブル
        createMyShift.append("CREATE TABLE IF NOT EXISTS ");
        createMyShift.append("myshift");
        createMyShift.append(" (");
        // date is the yyyymmdd integer that DBManager computes as year*10000 + month*100 + day,
        // giving one row per day.
        createMyShift.append("date");
        createMyShift.append(" INT PRIMARY KEY, ");
        createMyShift.append("year");
        createMyShift.append(" INT, ");
        createMyShift.append("month");
        createMyShift.append(" INT, ");
        createMyShift.append("day");
        createMyShift.append(" INT, ");
        createMyShift.append("type");
        createMyShift.append(" INT)");

        // マイメモテーブル
        createMyMemo.append("CREATE TABLE IF NOT EXISTS ");
        createMyMemo.append("mymemo");
        createMyMemo.append(" (");
        createMyMemo.append("date");
        createMyMemo.append(" INT PRIMARY KEY, ");
        createMyMemo.append("year");
        createMyMemo.append(" INT, ");
        createMyMemo.append("month");
        createMyMemo.append(" INT, ");
        createMyMemo.append("day");
        createMyMemo.append(" INT, ");
        createMyMemo.append("workmemo");
        createMyMemo.append(" TEXT, ");
        createMyMemo.append("privatememo");
        createMyMemo.append(" TEXT, ");
        // calendarmemo is also added by onUpgrade for files at version 2 or lower.
        createMyMemo.append("calendarmemo");
        createMyMemo.append(" TEXT, ");
        createMyMemo.append("membersstr");
        createMyMemo.append(" TEXT)");


        db.execSQL(createMembers.toString());
        db.execSQL(createShiftType.toString());
        db.execSQL(createMyShift.toString());
        db.execSQL(createMyMemo.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder alterMyMemo = new StringBuilder();
        StringBuilder alterStartTime = new StringBuilder();
        StringBuilder alterEndTime = new StringBuilder();

        // The steps are cumulative. A file at version 2 gets both the calendarmemo column and the
        // two time columns, while a file at version 3 skips this block and gets only the time
        // columns.
        if(oldVersion < newVersion){        // カレンダーメモを追加
            if(oldVersion <= 2){
                alterMyMemo.append("ALTER TABLE ");
                alterMyMemo.append("mymemo");
                alterMyMemo.append(" ADD ");
                alterMyMemo.append("calendarmemo");
                alterMyMemo.append(" TEXT");

                db.execSQL(alterMyMemo.toString());
            }
        }

        // 開始時刻と終了時刻を追加
        if(oldVersion < newVersion){
            if(oldVersion <= 3){
                alterStartTime.append("ALTER TABLE ");
                alterStartTime.append("shifttype");
                alterStartTime.append(" ADD ");
                alterStartTime.append("starttime");
                alterStartTime.append(" TEXT");
                db.execSQL(alterStartTime.toString());

                alterEndTime.append("ALTER TABLE ");
                alterEndTime.append("shifttype");
                alterEndTime.append(" ADD ");
                alterEndTime.append("endtime");
                alterEndTime.append(" TEXT");
                db.execSQL(alterEndTime.toString());
            }
        }

        // Because every statement in onCreate uses IF NOT EXISTS, this call creates only the
        // tables the old file lacks and leaves existing tables and their rows untouched.
        onCreate(db);
    }
}
