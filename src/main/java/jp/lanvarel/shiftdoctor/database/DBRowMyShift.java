/*
 * Holds one myshift row: the yyyymmdd date, its parts and the shift type number, which defaults to
 * 0.
 */
package jp.lanvarel.shiftdoctor.database;

// マイシフトを扱う
public class DBRowMyShift {
	public int date;    // yyyymmdd
	public int year;
	public int month;   // 1~12
	public int day;     // 1~31
	
	public int type;   // シフト種別
	
	public DBRowMyShift(){
		date = 20000101;
		year = 2000;
		month = 1;
		day = 1;
		
		type = 0;
	}
	

}
