/*
 * Holds one day's memo in memory. The yyyymmdd date is derived from year, month and day by the
 * constructor, set and setDate. The day's members are kept both as the space-separated string
 * stored in the database and as a parsed int array. setMemberStr converts the string to the array,
 * and getMemberStrFromArray converts an array back to the string.
 */
package jp.lanvarel.shiftdoctor.database;

public class DBRowMyMemo {
	public int date;
	public int year;
	public int month;
	public int day;
	
	public String workmemo;
	public String privatememo;
    public String calendarmemo;
	public String memberstr;
	
	public int[] memberarray;
	
	public DBRowMyMemo(){
		date = 20000101;
		year = 2000;
		month = 1;
		day = 1;
		
		workmemo = "";
		privatememo = "";
        calendarmemo = "";
		memberstr = "";
		
		memberarray = new int[0];
	}
	
	public DBRowMyMemo(int year, int month, int day, String workmemo, String privatememo, String calendarmemo){
		this.year = year;
		this.month = month;
		this.day = day;
		date = year*10000 + month*100 + day;
		
		this.workmemo = workmemo;
		this.privatememo = privatememo;
        this.calendarmemo = calendarmemo;
		memberstr = "";
		
		memberarray = new int[0];
	}
	
	
	/**
	 * Changes the date and the three texts but leaves memberstr and memberarray as they were.
	 */
	public void set(int year, int month, int day, String workmemo, String privatememo, String calendarmemo){
		this.year = year;
		this.month = month;
		this.day = day;
		date = year*10000 + month*100 + day;
		
		this.workmemo = workmemo;
		this.privatememo = privatememo;
        this.calendarmemo = calendarmemo;
	}
	
	public void setDate(int year, int month, int day){
		this.year = year;
		this.month = month;
		this.day = day;
		date = year*10000 + month*100 + day;
	}
	
	/**
	 * An empty string gives an empty array. Otherwise the string is split on single spaces, so "1
	 * 3" gives {1, 3}. An empty piece left by a double space stays 0, a non-numeric piece throws
	 * NumberFormatException, and a null argument throws when its length is read.
	 */
	public int[] setMemberStr(String memberstr){
		int[] array;
		this.memberstr = memberstr;
		if(memberstr.length() == 0){
			memberarray = new int[0];
			return memberarray;
		}
		String[] str = this.memberstr.split(" ");
		array = new int[str.length];
		memberarray = array;
		for(int i = 0; i < str.length; i++){
			if(str[i].length() != 0){
				array[i] = Integer.parseInt(str[i]);
			}
		}
		return array;
	}
	
	public int[] getMemberArray(){
		return memberarray;
	}
	
	
	/**
	 * Joins the numbers with single spaces and no trailing space, which is the format setMemberStr
	 * parses.
	 */
	public static String getMemberStrFromArray(int[] array){
		String workstr = "";
		for(int i = 0; i < array.length; i++){
			workstr = workstr + array[i];
			if(i != array.length-1){
				workstr = workstr + " ";
			}
		}
		return workstr;
	}
}
