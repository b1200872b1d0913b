package jp.lanvarel.shiftdoctor.view;

import jp.lanvarel.shiftdoctor.util.CalendarManager;

/**
 * One shared instance holds the selected date and the tab mode.
 */
public class UserDataManager {

	/**
	 * Built when the class loads, so reset already calls CalendarManager at that point.
	 */
	static UserDataManager instance = new UserDataManager();

	public int selected_year;
	public int selected_month;
	public int selected_day;

	public int initial_selected_year;
	public int initial_selected_month;
	public int initial_selected_day;

	public int tabmode;


	public static synchronized UserDataManager getInstance() {
		return instance;
	}

	public UserDataManager() {
		reset();
	}

	/**
	 * Selects today, saves it as the initial date and sets tabmode back to 0.
	 */
	public void reset(){
		CalendarManager calendar_manager = CalendarManager.getInstance();
		this.selected_year = calendar_manager.getNowYear();
		this.selected_month = calendar_manager.getNowMonth();
		this.selected_day = calendar_manager.getNowDay();
		tabmode = 0;
		saveInitialSelectedDate();
	}

	public void setSelectedDate(int year, int month, int day) {
		this.selected_year = year;
		this.selected_month = month;
		this.selected_day = day;
	}

	public void saveInitialSelectedDate(){
		this.initial_selected_year = this.selected_year;
		this.initial_selected_month = this.selected_month;
		this.initial_selected_day = this.selected_day;
	}

	/**
	 * Restores the date last saved by saveInitialSelectedDate or reset.
	 */
	public void recoverInitialSelectedDate(){
		this.selected_year = this.initial_selected_year;
		this.selected_month = this.initial_selected_month;
		this.selected_day = this.initial_selected_day;
	}
}
