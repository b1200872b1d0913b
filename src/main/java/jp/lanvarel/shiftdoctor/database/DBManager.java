/*
 * Provides the app's access layer to the shift database. The constructor opens a writable
 * connection, records itself in a static field read by getInstance, and loads the member list.
 * Members (60) and shift types (15) are mirrored in arrays indexed by number-1. On first access
 * the default rows are seeded with INSERT OR IGNORE and then overwritten with the stored values.
 * Each setter writes one column and re-reads its table so the array stays in step. Memo and shift
 * rows are keyed by a yyyymmdd integer; the memo setters make sure the row exists before updating
 * it.
 */
package jp.lanvarel.shiftdoctor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// データベースを管理するクラス
public class DBManager {
	/**
	 * Replaced by resume, so later reopenings of the database use the newest context.
	 */
	private Context context;
	
	/**
	 * Holds the most recently constructed manager; getInstance returns null until one is
	 * constructed.
	 */
	private static DBManager instance;

	// データベース
	private DBHelper dbHelper;
	/**
	 * Set to null by close; getDb reopens it on the next use.
	 */
	private SQLiteDatabase db;
	
	// 最大メンバー数
	private int maxMembers = 60;
	
	// メンバーリスト
	private DBRowMember[] membersArray = null;
    /**
     * Stays null until the first call to getShiftTypeList, shiftForId or initShiftTypeList;
     * afterwards it holds 15 entries, each at index number-1.
     */
    private DBRowShiftType[] shiftTypeArray = null;

	public DBManager(Context context) {
        this.context = context;
        instance = this;

        // ローカルデータベース
        dbHelper = new DBHelper(this.context);
        db = dbHelper.getWritableDatabase();
        
        updateMemberList();
    }
    
    public synchronized static DBManager getInstance(){
    	return instance;
    }
    

    /**
     * Closes the connection and helper when the object is garbage-collected, after the superclass
     * finalizer runs.
     */
    protected void finalize() throws Throwable{
        try{
            super.finalize();
        } finally{
            this.close();
        }
    }
    
    /**
     * Rebuilds the helper and connection when close has nulled them, so callers never need to
     * check whether the database is open.
     */
    private SQLiteDatabase getDb(){
        if(this.dbHelper == null){
    		this.dbHelper = new DBHelper(this.context);
        }
        if(this.db == null){
        	this.db = this.dbHelper.getWritableDatabase();
        }
        return this.db;
    }
    

    public void pause(){
    }
    
    /**
     * Closes both objects and reopens them with the new context. Unlike close, this leaves the
     * fields set.
     */
    public void resume(Context context){
    	this.context = context;
    	if(this.db != null){
    		this.db.close();
    	}
    	if(this.dbHelper != null){
    		this.dbHelper.close();
    	}
    	
    	this.dbHelper = new DBHelper(this.context);
    	this.db = this.dbHelper.getWritableDatabase();
    }

    private void close(){
        if(this.db != null){
            this.db.close();
        }
        if(this.dbHelper != null){
            this.dbHelper.close();
        }
        this.db = null;
        this.dbHelper = null;
    }
    
    
    
    /**
     * Builds all 60 default members with numbers 1 to 60, each at index number-1. Each is inserted
     * with INSERT OR IGNORE, so members already stored keep their row. The array holds the
     * defaults until updateMemberList copies the stored values over them.
     */
    private void initMemberList(){
    	membersArray = new DBRowMember[this.maxMembers];
    	
    	//最初の11人が有効
    	String names[] = {
        		"Aさん", "Bさん", "Cさん", "Dさん", "Eさん",
        		"Fさん", "Gさん", "Hさん", "Iさん", "Jさん",
        		"Kさん", "Lさん", "Mさん", "Nさん", "Oさん",
        		"Pさん", "Qさん", "Rさん", "Sさん", "Tさん",
        		"Uさん", "Vさん", "Wさん", "Xさん", "Yさん",
        		"Zさん", "AAさん", "ABさん", "ACさん", "ADさん",
        		"AEさん", "AFさん", "AGさん", "AHさん", "AIさん",
        		"AJさん", "AKさん", "ALさん", "AMさん", "ANさん",
        		"AOさん", "APさん", "AQさん", "ARさん", "ASさん",
        		"ATさん", "AUさん", "AVさん", "AWさん", "AXさん",
        		"AYさん", "AZさん", "BAさん", "BBさん", "BCさん",
        		"BDさん", "BEさん", "BFさん", "BGさん", "BHさん"
        };
    	
    	
    	SQLiteDatabase db = getDb();
    	db.beginTransaction();
    	// The names array has exactly maxMembers entries; changing maxMembers requires resizing
    	// it.
    	for(int i=0; i<maxMembers; i++){
    		int enabled = 0;
    		// Only indices 0 to 10 (members 1 to 11) start enabled.
    		if(i < 11){
                enabled = 1;
    		}
    		membersArray[i] = new DBRowMember(i+1, names[i], enabled);
    		StringBuilder insertMembers = new StringBuilder();
    		insertMembers.append("INSERT OR IGNORE INTO ");
    		insertMembers.append("members ");
    		insertMembers.append(" (");
    		insertMembers.append("number");
    		insertMembers.append(", ");
    		insertMembers.append("name");
    		insertMembers.append(", ");
    		insertMembers.append("enabled");
    		insertMembers.append(") VALUES (");
    		insertMembers.append(membersArray[i].number);
    		insertMembers.append(",'");
    		insertMembers.append(membersArray[i].name);
    		insertMembers.append("',");
    		insertMembers.append(membersArray[i].enabled);
    		insertMembers.append(")");
    		db.execSQL(insertMembers.toString());
    	}
    	// Marking the transaction successful before endTransaction is what commits it; without
    	// this call the inserts are rolled back.
    	db.setTransactionSuccessful();
    	db.endTransaction();
    }
    
    

	/**
	 * Writes the member's name and enabled values to the row with its number. It does not re-read
	 * the table, so membersArray changes only if the caller passed one of its own objects.
	 */
	public void commitMember(DBRowMember member) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		db.update("members", member.contentValues()
				, "number" + "=" + member.number
				, null);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Updates only the row whose number matches; if no row matches, nothing changes.
	 */
	private void commitMemberData(int number, ContentValues values) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		db.update("members", values
				, "number" + "=" + number
				, null);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Each member setter writes one or two columns and then reloads membersArray from the table.
	 */
	public void setMemberName(int number, String name){
		ContentValues values = new ContentValues();
		values.put("name", name);
		commitMemberData(number, values);
		updateMemberList();
	}
	
	public void setMemberEnabled(int number, int enabled){
		ContentValues values = new ContentValues();
		values.put("enabled", enabled);
		commitMemberData(number, values);
		updateMemberList();
	}
	
	public void setMemberData(int number, String name, int enabled){
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("enabled", enabled);
		commitMemberData(number, values);
		updateMemberList();
	}
	

	// メンバー一覧を取得
    public DBRowMember[] getMemberList(){
    	if(membersArray == null){
    		initMemberList();
    	}
    	return membersArray;
    }
    
    // アクティブなメンバーを取得
    public DBRowMember[] getActiveMemberList(){
    	// Seeding here means the two counting loops below always see 60 entries.
    	if(membersArray == null){
    		initMemberList();
    	}
    	// Makes two passes: the first counts the enabled members, the second copies them in number
    	// order. With the defaults this gives 11 entries. The entries are the same objects as in
    	// membersArray, so a later reload changes them too.
    	int activecount = 0;
    	for(int i=0; i<this.maxMembers; i++){
    		if(membersArray[i].enabled != 0){
    			activecount++;
    		}
    	}
    	DBRowMember[] activememberlist = new DBRowMember[activecount];
    	
    	int j = 0;
    	for(int i=0; i<this.maxMembers; i++){
    		if(membersArray[i].enabled != 0){
    			activememberlist[j] = membersArray[i];
    			j++;
    		}
    	}
    	return activememberlist;
    }
    
    
    /**
     * Seeds the defaults if needed, then copies every stored row over the entry at index number-1.
     * This relies on each stored number lying between 1 and 60.
     */
    private void updateMemberList(){
    	if(membersArray == null){
        	initMemberList();
        }

        String [] columns = {"number",
                "name",
                "enabled"};
    	
    	Cursor c = getDb().query("members", columns, null, null, null, null, null);

    	if(c.getCount() > 0){  
	    	while(c.moveToNext()){
	    		int number = c.getInt(0);
	    		String name = c.getString(1);
	    		int enabled = c.getInt(2);
	    		
				// set() changes the existing object rather than replacing it, so arrays returned
				// earlier by getMemberList see the new values.
				membersArray[number-1].set(number, name, enabled);
			}
        }
        c.close();
    }
    
	
	
    /**
     * Builds 15 default shift types. Numbers 1 to 11 start enabled, numbers 12 to 15 start
     * disabled, colornum equals the index (0 to 14), and the times are empty. Rows are inserted
     * with INSERT OR IGNORE and then overwritten from the table. Calling this again replaces the
     * array with new objects, so references held elsewhere are no longer updated.
     */
    public void initShiftTypeList(){
    	shiftTypeArray = new DBRowShiftType[15];
    	
    	String names[] = {
        		"日勤", "当直", "直明",
        		"半日", "休み", "早番",
        		"遅番", "外来", "手術",
        		"待機", "学会", "研修",
        		"訪問", "有休", "午後半日"
        };
    	
    	String descs[] = {
        		"日勤", "当直", "直明",
        		"半日", "休み", "早番",
        		"遅番", "外来", "手術",
        		"待機", "学会", "研修",
        		"訪問", "有休", "午後半日"
        };
    	
    	SQLiteDatabase db = getDb();
    	
    	db.beginTransaction();
    	for(int i=0; i<15; i++){
    		// i > 10 covers indices 11 to 14, which are shift numbers 12 to 15.
    		if(i > 10){
    			shiftTypeArray[i] = new DBRowShiftType(i+1, names[i], descs[i], i, 0,"","");
    		}else{
    			shiftTypeArray[i] = new DBRowShiftType(i+1, names[i], descs[i], i, 1,"","");
    		}
    		StringBuilder insertShiftType = new StringBuilder();
    		insertShiftType.append("INSERT OR IGNORE INTO ");
    		insertShiftType.append("shifttype ");
    		insertShiftType.append(" (");
    		insertShiftType.append("number");
    		insertShiftType.append(", ");
    		insertShiftType.append("name");
    		insertShiftType.append(", ");
    		insertShiftType.append("desc");
    		insertShiftType.append(", ");
    		insertShiftType.append("colornum");
    		insertShiftType.append(", ");
    		insertShiftType.append("enabled");
    		insertShiftType.append(", ");
            insertShiftType.append("starttime");
            insertShiftType.append(", ");
            insertShiftType.append("endtime");
    		insertShiftType.append(") VALUES (");
    		insertShiftType.append(shiftTypeArray[i].number);
    		insertShiftType.append(",'");
    		insertShiftType.append(shiftTypeArray[i].name);
    		insertShiftType.append("','");
    		insertShiftType.append(shiftTypeArray[i].desc);
    		insertShiftType.append("',");
    		insertShiftType.append(shiftTypeArray[i].colornum);
    		insertShiftType.append(",");
    		insertShiftType.append(shiftTypeArray[i].enabled);
    		// The empty start and end times are stored as '' rather than NULL.
    		insertShiftType.append(",'"+shiftTypeArray[i].starttime+"','");
    		insertShiftType.append(shiftTypeArray[i].endtime);
    		insertShiftType.append("')");
    		db.execSQL(insertShiftType.toString());
    	}
    	db.setTransactionSuccessful();
    	db.endTransaction();
    	
    	updateShiftTypeList();
    }
    
    
    /**
     * Same pattern as commitMemberData, applied to the shifttype table.
     */
    private void commitShiftTypeData(int number, ContentValues values) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		db.update("shifttype", values
				, "number" + "=" + number
				, null);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void setShiftTypeName(int number, String name){
		ContentValues values = new ContentValues();
		values.put("name", name);
		commitShiftTypeData(number, values);
		updateShiftTypeList();
	}
	
	public void setShiftTypeDesc(int number, String desc){
		ContentValues values = new ContentValues();
		values.put("desc", desc);
		commitShiftTypeData(number, values);
		updateShiftTypeList();
	}

    public void setShiftTypeColorNum(int number, int colornum){
        ContentValues values = new ContentValues();
        values.put("colornum", colornum);
        commitShiftTypeData(number, values);
        updateShiftTypeList();
    }
    
	public void setShiftTypeEnabled(int number, int enabled){
		ContentValues values = new ContentValues();
		values.put("enabled", enabled);
		commitShiftTypeData(number, values);
		updateShiftTypeList();
	}
    public void setShiftTypeStartTime(int number, String starttime){
        ContentValues values = new ContentValues();
        values.put("starttime", starttime);
        commitShiftTypeData(number, values);
        updateShiftTypeList();
    }
    
    public void setShiftTypeEndTime(int number, String endtime){
        ContentValues values = new ContentValues();
        values.put("endtime", endtime);
        commitShiftTypeData(number, values);
        updateShiftTypeList();
    }
    
    /**
     * Seeds the array on the first call; later calls return the same array, kept current by the
     * shift-type setters.
     */
    public DBRowShiftType[] getShiftTypeList(){
    	if(shiftTypeArray == null){
    		initShiftTypeList();
    	}
    	return shiftTypeArray;
    }
    
    
    private void updateShiftTypeList(){
    	if(shiftTypeArray == null){
        	initShiftTypeList();
        }

        final String [] columns = {"number",
                "name",
                "desc",
                "colornum",
                "enabled",
                "starttime",
                "endtime"};
    	
    	Cursor c = getDb().query("shifttype", columns, null, null, null, null, null);

    	if(c.getCount() > 0){  
	    	while(c.moveToNext()){
	    		int number = c.getInt(0);
	    		String name = c.getString(1);
	    		String desc = c.getString(2);
	    		int colornum = c.getInt(3);
	    		int enabled = c.getInt(4);
	    		String starttime = c.getString(5);
	    		// Rows that existed before the time columns were added read back as NULL; they are
	    		// turned into "" so callers never receive null times.
	    		if(starttime == null){
	    			starttime = "";
	    		}
	    		String endtime = c.getString(6);
	    		if(endtime == null){
	    			endtime = "";
	    		}
	    		
				// Stored numbers must lie between 1 and 15 because they index the array.
				shiftTypeArray[number-1].set(number, name, desc, colornum, enabled, starttime, endtime);
			}
        }
        c.close();
    }
    
/**
 * Searches the array in order and returns the first entry whose number matches, or null when none
 * does, for example for 0 or 16.
 */
public DBRowShiftType shiftForId(int number){
        
        if(shiftTypeArray == null) initShiftTypeList();
        // 番号が一致する最初のシフト種別を返す
        DBRowShiftType shift = null;
        for(DBRowShiftType mShift : shiftTypeArray)
            if(mShift.number == number) {
                shift = mShift;
                break;
            }
        return shift;
    }
/**
 * Writes whatever shift.contentValues() returns to the row with its number. Unlike the setters, it
 * does not reload shiftTypeArray.
 */
public void commitShiftType(DBRowShiftType shift) {
    SQLiteDatabase db = getDb();
    db.beginTransaction();
    db.update("shifttype", shift.contentValues()
            , "number" + "=" + shift.number
            , null);
    db.setTransactionSuccessful();
    db.endTransaction();
}
    
    // マイメモを取得する
    public DBRowMyMemo findMyMemo(int year, int month, int day){
    	// Packs the day into one key: month 4 and day 7 add 407, and the year is multiplied by
    	// 10000, so year Y gives Y0407.
    	int date = year*10000 + month*100 + day;
    	
        final String [] columns = {"workmemo",
                "privatememo",
		        "calendarmemo",
                "membersstr"};
		
    	Cursor c = getDb().query("mymemo", columns, "date"+"="+date, null, null, null, null);
    
    	// Returns null when no row exists for the day; getMyMemo is the variant that creates the
    	// row.
    	if(c.getCount() == 0){
    		c.close();
    		return null;
    	}
	    	
    	c.moveToNext();
    		
    	DBRowMyMemo memo = new DBRowMyMemo();
    	memo.setDate(year, month, day);
	    memo.workmemo = c.getString(0);
		memo.privatememo = c.getString(1);
        memo.calendarmemo = c.getString(2);
        // calendarmemo is NULL in rows written before that column was added, so it is normalised
        // to "".
        if(memo.calendarmemo == null){
        	 memo.calendarmemo = "";
        }
		// Parses the space-separated member numbers into the memo's int array.
		memo.setMemberStr(c.getString(3));
		
        
        c.close();

        return memo;
    }
    
    /**
     * Never returns null. It returns the stored memo, or inserts a row with empty text for the day
     * and returns a matching empty memo, so the row exists after the first call.
     */
    public DBRowMyMemo getMyMemo(int year, int month, int day){
    	int date = year*10000 + month*100 + day;
    	
    	DBRowMyMemo memo = findMyMemo(year, month, day);
    	
    	if(memo != null){
    		return memo;
    	}
    	
    	memo = new DBRowMyMemo();
    	memo.setDate(year, month, day);
		
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("year", year);
		values.put("month", month);
		values.put("day", day);
		values.put("privatememo", "");
		values.put("workmemo", "");
		values.put("calendarmemo", "");
		values.put("membersstr", "");
		
		db.insert("mymemo", null, values);
		db.setTransactionSuccessful();
		db.endTransaction();

    	return memo;
    }
    
    /**
     * Inserts the same empty row as getMyMemo when the day has none. The memo setters need this
     * because their UPDATE alone would change nothing on a missing row.
     */
    private void checkMyMemo(int year, int month, int day){
    	int date = year*10000 + month*100 + day;
    	
        final String [] columns = {"workmemo",
                "privatememo",
                "calendarmemo",
                "membersstr"};
		
		SQLiteDatabase db = getDb();
    	Cursor c = db.query("mymemo", columns, "date"+"="+date, null, null, null, null);
    
    	if(c.getCount() == 0){
    		db.beginTransaction();
    		ContentValues values = new ContentValues();
    		values.put("date", date);
    		values.put("year", year);
    		values.put("month", month);
    		values.put("day", day);
    		values.put("privatememo", "");
    		values.put("workmemo", "");
    		values.put("calendarmemo", "");
    		values.put("membersstr", "");
    		
    		db.insert("mymemo", null, values);
    		db.setTransactionSuccessful();
    		db.endTransaction();
    	}
    	
    	c.close();
    }

    public void setMyMemoWorkMemo(int year, int month, int day, String workmemo){
    	
    	//workmemoから末尾に連続している改行を取り除く
    	int len = workmemo.length() - 1;
    	int skip = 0;
    	while(len >= 0) {
    		if(workmemo.charAt(len) == '\n') { 
    			skip++; 				
    		} else {
    			break;
    		}
    		len--;
    	}
    	String trimmed = workmemo.substring(0, workmemo.length() - skip);


    	checkMyMemo(year, month, day);
    	ContentValues values = new ContentValues();
    	values.put("workmemo", trimmed);
        SQLiteDatabase db = getDb();
        int date = year*10000 + month*100 + day;
	    db.beginTransaction();
		db.update("mymemo", values, "date"+"="+date, null);
		db.setTransactionSuccessful();
		db.endTransaction();
    }
    
    public void setMyMemoPrivateMemo(int year, int month, int day, String privatememo){
    	
    	//privatememoから末尾に連続している改行を取り除く
    	int len = privatememo.length() - 1;
    	int skip = 0;
    	while(len >= 0) {
    		if(privatememo.charAt(len) == '\n') { 
    			skip++; 				
    		} else {
    			break;
    		}
    		len--;
    	}
    	String trimmed = privatememo.substring(0, privatememo.length() - skip);


    	checkMyMemo(year, month, day);
    	ContentValues values = new ContentValues();
    	values.put("privatememo", trimmed);
        SQLiteDatabase db = getDb();
        int date = year*10000 + month*100 + day;
	    db.beginTransaction();
		db.update("mymemo", values, "date"+"="+date, null);
		db.setTransactionSuccessful();
		db.endTransaction();
    }
    
    /**
     * Unlike the work and private memos, the calendar memo is stored without trimming trailing
     * newlines.
     */
    public void setMyMemoCalendarMemo(int year, int month, int day, String calendarmemo){
    	checkMyMemo(year, month, day);
    	ContentValues values = new ContentValues();
    	values.put("calendarmemo", calendarmemo);
        SQLiteDatabase db = getDb();
        int date = year*10000 + month*100 + day;
	    db.beginTransaction();
		db.update("mymemo", values, "date"+"="+date, null);
		db.setTransactionSuccessful();
		db.endTransaction();
    }
    
    public void setMyMemoMember(int year, int month, int day, int[] memberarray){
    	checkMyMemo(year, month, day);
		// For example {1, 3, 5} is stored as "1 3 5", and an empty array as "".
		String memstr = DBRowMyMemo.getMemberStrFromArray(memberarray);
    	
    	ContentValues values = new ContentValues();
    	values.put("membersstr", memstr);
        SQLiteDatabase db = getDb();
        int date = year*10000 + month*100 + day;
	    db.beginTransaction();
		db.update("mymemo", values, "date"+"="+date, null);
		db.setTransactionSuccessful();
		db.endTransaction();
    }
    
    /**
     * Joins the names of the day's members that are currently enabled, separated by "、". For
     * example, with default members and a stored value of "1 3 12", member 12 is disabled, so the
     * result is "Aさん、Cさん". It goes through getMyMemo, so it inserts an empty memo row when the day
     * has none. Each stored number indexes members at number-1.
     */
    public String getMyMemoMemberListStr(int year, int month, int day){
    	StringBuilder str = new StringBuilder();
    	
    	DBRowMember[] members = getMemberList();
    	int[] memberarray = getMyMemo(year, month, day).getMemberArray();
    	int activeCount = 0;
    	
    	for(int i = 0; i<memberarray.length; i++){
    		if(members[memberarray[i]-1].enabled != 0){
    			activeCount++;
    		}
    	}
    	
    	int[] activeArray = new int[activeCount];
    	int j = 0;
    	for(int i = 0; i<memberarray.length; i++){
    		if(members[memberarray[i]-1].enabled != 0){
    			activeArray[j] = memberarray[i];
    			j++;
    		}
    	}

    	for(int i = 0; i<activeArray.length; i++){
    		str.append(members[activeArray[i]-1].name);
    		if(i != activeArray.length-1){
    			str.append("、");
    		}
    	}
		
		return str.toString();
    }
    
    
    // マイシフトを設定する
    public void setMyShift(int year, int month, int day, int type){    	

    	int date = year*10000 + month*100 + day;
    	
        final String [] columns = {"type"};
		
    	SQLiteDatabase db = getDb();
    	Cursor c = db.query("myshift", columns, "date"+"="+date, null, null, null, null);
    
    	if(c.getCount() == 0){
    		ContentValues values = new ContentValues();
    		values.put("date", date);
    		values.put("year", year);
    		values.put("month", month);
    		values.put("day", day);
    		values.put("type", type);
    		
    		db.beginTransaction();
    		db.insert("myshift", null, values);
    		db.setTransactionSuccessful();
    		db.endTransaction();
    	}else{
    		ContentValues values = new ContentValues();
    		values.put("type", type);
    		
    		
    		db.beginTransaction();
    		db.update("myshift", values, "date"+"="+date, null);
    		db.setTransactionSuccessful();
    		db.endTransaction();
    	}
    	c.close();
    }
    
    /**
     * Returns the stored type, or 0 when the day has no row.
     */
    public int getMyShift(int year, int month, int day){
    	int date = year*10000 + month*100 + day;
    	
        final String [] columns = {"type"};
		
		SQLiteDatabase db = getDb();
    	Cursor c = db.query("myshift", columns, "date"+"="+date, null, null, null, null);
    
    	if(c.getCount() == 0){
    		c.close();
    		return 0;
    	}
    	c.moveToNext();
    	int type = c.getInt(0);
    	c.close();

        return type;
    }
}
