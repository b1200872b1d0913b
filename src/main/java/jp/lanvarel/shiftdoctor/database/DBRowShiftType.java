/*
 * Holds one shift-type record as plain public fields that a Cursor row is read into and that
 * ContentValues are built from. The Cursor constructor and contentValues() are the two ends of a
 * load-and-save round trip, and they cover different columns. nameForDisplay() and toString() are
 * presentation helpers over the same fields.
 */
package jp.lanvarel.shiftdoctor.database;

import android.content.ContentValues;
import android.database.Cursor;

public class DBRowShiftType {
    public int number;
    public int colornum;
    /**
     * Neither fontColor nor baseColor is assigned anywhere in this class, so they stay 0 unless
     * other code sets them.
     */
    public int fontColor;
    public int baseColor;
    public int enabled;
    /**
     * Comes from the cursor column "i". Both seven-argument entry points leave it untouched, so it
     * is 0 after that constructor and keeps its old value after set().
     */
    public int index;
    public String name;
    public String desc;
    public String starttime;
    public String endtime;

    public DBRowShiftType(int number, String name, String desc, int colornum, int enabled, String starttime, String endtime) {
        this.number = number;
        this.name = name;
        this.desc = desc;
        this.colornum = colornum;
        this.enabled = enabled;
        this.starttime = starttime;
        this.endtime = endtime;
    }
    /**
     * Overwrites the same seven fields as the matching constructor, which lets an existing object
     * be reused. It does not touch index.
     */
    public void set(int number, String name, String desc, int colornum, int enabled, String starttime, String endtime) {
        this.number = number;
        this.name = name;
        this.desc = desc;
        this.colornum = colornum;
        this.enabled = enabled;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public DBRowShiftType(int number, String name, String desc, int colornum, int enabled, String starttime, String endtime,int index) {
        this.number = number;
        this.name = name;
        this.desc = desc;
        this.colornum = colornum;
        this.enabled = enabled;
        this.starttime = starttime;
        this.endtime = endtime;
        this.index = index;

    }

    /**
     * Reads every column by name, so the query behind the cursor must select all eight columns,
     * including the one aliased "i".
     */
    public DBRowShiftType(Cursor cursor) {
        this.number = cursor.getInt(cursor.getColumnIndex("number"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.desc = cursor.getString(cursor.getColumnIndex("desc"));
        this.colornum = cursor.getInt(cursor.getColumnIndex("colornum"));
        this.enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
        this.starttime = cursor.getString(cursor.getColumnIndex("starttime"));
        this.endtime = cursor.getString(cursor.getColumnIndex("endtime"));
        index = cursor.getInt(cursor.getColumnIndex("i"));
        // Null times become empty strings, so later string handling of starttime or endtime does
        // not have to check for null.
        if (starttime == null) starttime = "";
        if (endtime == null) endtime = "";
    }

    public String nameForDisplay() {
        if (name.length() <= 2) return name;

        // Splits the name after its first two characters. For example, "夜勤明け" becomes "夜勤" and
        // "明け" on separate lines, while a name of two characters or fewer is returned unchanged.
        return name.substring(0, 2) + "\n" + name.substring(2, name.length());
    }

    public String toString() {
        return "["+number+"]" + name + "," + colornum +","+index+" - "+enabled;
    }

    /**
     * Writes name, desc, colornum, enabled and both times, but leaves out number and index, so
     * those two fields are never persisted through this method.
     */
    public ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("desc", desc);
        values.put("colornum", colornum);
        values.put("enabled", enabled);

        values.put("starttime", starttime);
        values.put("endtime", endtime);

        return values;
    }

}
