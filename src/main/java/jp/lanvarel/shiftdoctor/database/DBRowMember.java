/*
 * Holds one row of the members table. DBManager keeps 60 of these and overwrites them in place
 * with set(). contentValues() supplies only name and enabled, because number is used as the update
 * key.
 */
package jp.lanvarel.shiftdoctor.database;

import android.content.ContentValues;

public class DBRowMember {
	public int number;            // 1,2,3,4… table ID
	public String name;           // 名前
	public int enabled;             // 有効なメンバーかどうか
	
	public DBRowMember(){
		number = 0;
		name = "";
		enabled = 1;
	}
	
	public DBRowMember(int num, String name, int enabled){
		this.number = num;
		this.name = name;
		this.enabled = enabled;
	}
	
	public void set(int number, String name, int enabled){
		this.number = number;
		this.name = name;
		this.enabled = enabled;
	}
	
	/**
	 * For example number 3, name Cさん and enabled 1 give "[3]Cさん(1)-".
	 */
	public String toString(){
		String str = "";
		str = str+"[";
		str = str+this.number;
		str = str+"]";
		str = str+this.name;
		str = str+"(";
		str = str+this.enabled;
		str = str+")-";
		return str;
	}
	
	public ContentValues contentValues(){
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("enabled", enabled);
		return values;
	}
}
