/*
 * Draws one month of the shift calendar for the month `pagenumber` months away from the current
 * one. It also turns taps on that grid into a selected date. `onDraw` and `setSelectedDayOnTap`
 * each build the same list of cells: the tail of the previous month, every day of this month, then
 * the head of the next month, padded to whole weeks. A tap can therefore be mapped back to the
 * cell that was drawn. The selected date is kept in `UserDataManager` and shared with the memo
 * view, which is invalidated whenever the selection changes. Shift badges and memo icons come from
 * `DBManager` rows for each day of the displayed month.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMyMemo;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;
import jp.lanvarel.shiftdoctor.util.CalendarManager;

/**
 * Layout works in a 320-unit-wide coordinate space that `GraphicView`'s draw helpers scale by
 * `scale`. Each of the 7 columns is 320/7 = 45.714285714 units wide, the weekday header spans y 30
 * to 45, and the day rows fill the space from 45 down to `height/scale`.
 */
public class CalendarView extends GraphicView implements
		GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	/**
	 * Static, so it is shared by every `CalendarView` instance; it is cleared the first time a
	 * page whose month equals the current month is drawn.
	 */
	public static boolean isFirstView = true;
	/**
	 * Month offset from the current month, passed to every `CalendarManager` `*WithOffset` call in
	 * this class.
	 */
	public int pagenumber = 0;
	/**
	 * Built during construction from `MainActivity.activity`, so that static must already be set
	 * when a `CalendarView` is created. Because this class also implements `OnDoubleTapListener`,
	 * the detector reports double taps and confirmed single taps here as well.
	 */
	GestureDetector gestureDetector = new GestureDetector(MainActivity.activity.getApplicationContext(), this);

	public CalendarView(Context context) {
		super(context);
	}

	/**
	 * Selects day 1 of the displayed page's month and redraws the memo view so it shows that
	 * date's memo.
	 */
	public void setSelectedDayToFirst() {
		CalendarManager cal = CalendarManager.getInstance();
		int y = cal.getCurrentYearWithOffset(pagenumber);
		int m = cal.getCurrentMonthWithOffset(pagenumber);
		UserDataManager.getInstance().setSelectedDate(y, m, 1);
		MainActivity.activity.memoView.invalidate();
		
	}
	/**
	 * Hands today's date and `dayOffset` to `CalendarManager`'s `getRegularDate*` methods, stores
	 * the year, month and day they return as the selection, and redraws the memo view.
	 */
	public void setSelectedDayFromToday(int dayOffset) {
		CalendarManager cal = CalendarManager.getInstance();
		int y = cal.getNowYear();
		int m = cal.getNowMonth();
		int d = cal.getNowDay();
		int yy = cal.getRegularDateYear(y, m, d, dayOffset);
		int mm = cal.getRegularDateMonth(y, m, d, dayOffset);
		int dd = cal.getRegularDateDay(y, m, d, dayOffset);
		UserDataManager.getInstance().setSelectedDate(yy, mm, dd);
		MainActivity.activity.memoView.invalidate();
		
	}
	@Override
	public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		setContext(MainActivity.activity.getApplicationContext());
		// Pixel height of the calendar; the logical height used for layout is `height/scale`.
		float height = MainActivity.calendarHeight;
		
		// 変数定義
		CalendarManager calendarManager = CalendarManager.getInstance();
		DBManager dbManager = DBManager.getInstance();
		// A local copy: the first-view override below changes only what this draw highlights, not
		// the stored selection.
		int selected_day = UserDataManager.getInstance().selected_day;
		
		//背景
		drawBitmap("bgimg.png", 0, 0, 320, height/scale);
		// Fills the weekday label band between y 30 and 45.
		paint.setColor(0xffedede6);
		drawRect(0,30,320,15,1f);

		DBRowShiftType[] shifttypelist = dbManager.getShiftTypeList();
		// Parallel 15-entry palettes: a shift type's `colornum` picks both the badge fill from
		// `color` and its label colour from `textColor` at the same index.
		int[] color = new int[] { 0xfffca188, 0xff70f3f3, 0xfff7f59d, 0xfffb767a, 0xffed9aed, 0xffcefba0,
				0xfff9c31d, 0xffef9f5b, 0xffbcf0fd, 0xffffc0d0, 0xff6296c7, 0xff99af65, 0xfffac498, 0xff7e61a2,
				0xffffffff, };
		int[] textColor = new int[] { 0xff8b3d00, 0xff155569, 0xffee7047, 0xffffffff, 0xffffffff, 0xff6b8020,
				0xffa15114, 0xffffffff, 0xff1296bc, 0xffbe5150, 0xffffffff, 0xffffffff, 0xff924100,
				0xffffffff, 0xff808080, };
		// shifttypelist must hold at least 15 entries, and each colornum must be 0 to 14 to index
		// color and textColor.
		int colorId[] = new int[15];
		for(int i=0;i<15;i++) {
			colorId[i] = shifttypelist[i].colornum;
		}
				
		drawBitmapHalf("today.png", 10, 8);
		
		
		// The mail button sits at x 288, inside the x > 270, y < 40 hit area that
		// `setSelectedDayOnTap` checks.
		drawBitmapHalf("mailbutton.png", 144 + 144, 8);
		// 変数初期化
		int y = calendarManager.getCurrentYearWithOffset(pagenumber);
		int m = calendarManager.getCurrentMonthWithOffset(pagenumber);
		int todayD = calendarManager.getCurrentDayWithOffset(pagenumber);
		
		// Only the month is compared here, so on the first draw of a page showing the current
		// month, today is highlighted instead of the stored selection.
		if (isFirstView && m == calendarManager.getNowMonth()) {
			selected_day = calendarManager.getNowDay();
			isFirstView = false;
		}

		int fontsize;
		
		// 各種設定の読み込み
		SharedPreferences pref = MainActivity.activity.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		// Read on every draw, so a change to the week-start setting shows up on the next redraw.
		boolean BeginFromMonday = pref.getBoolean("BeginFromMonday", false);
		
		// 年表示
		paint.setColor(0xff8a8a8a);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		fontsize = 13;
		drawText(""+ y, 115, 22, fontsize);
		
		// 月表示
		paint.setColor(0xff000000);
		// One-digit months start 6 units further right so the number keeps its position relative
		// to the month name.
		if(m<10) {
			fontsize=22;
			drawText(""+ m, 154, 24, fontsize);
		}else {
			fontsize=22;
			drawText(""+ m, 148, 24, fontsize);
		}
		
		
		// 月名表示
		paint.setColor(0xff8a8a8a);
		// Index 0 is a placeholder so that months 1 to 12 index the array directly.
		String monthNames[] = new String[] {"NON", "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
		
		fontsize=12;
		drawText(monthNames[m], 177, 21, fontsize);
		// 曜日表示 MON~SUN
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		// The header labels must follow the same column order that the cell colouring below uses
		// for `i%7`.
		if(BeginFromMonday) {
			//BeginFromMon
			paint.setColor(0xff000000);
			drawText("MON", 14, 41, 9);
			drawText("TUE", 14 + 45.714285714f * 1, 41, 9);
			drawText("WED", 14 + 45.714285714f * 2, 41, 9);
			drawText("THU", 14 + 45.714285714f * 3, 41, 9);
			drawText("FRI", 14 + 45.714285714f * 4 + 2, 41, 9);
			
			paint.setColor( 0xff326ce2 );
			drawText("SAT", 14 + 45.714285714f * 5 + 1, 41, 9);
			paint.setColor( 0xffc0322b );
			drawText("SUN", 14 + 45.714285714f * 6, 41, 9);

		}else {
			//BeginFromSun
			paint.setColor( 0xffc0322b );
			drawText("SUN", 14 + 45.714285714f * 0, 41, 9);

			paint.setColor(0xff000000);
			drawText("MON", 14 + 45.714285714f * 1, 41, 9);
			drawText("TUE", 14 + 45.714285714f * 2, 41, 9);
			drawText("WED", 14 + 45.714285714f * 3, 41, 9);
			drawText("THU", 14 + 45.714285714f * 4, 41, 9);
			drawText("FRI", 14 + 45.714285714f * 5 + 2, 41, 9);
			paint.setColor( 0xff326ce2 );
			drawText("SAT", 14 + 45.714285714f * 6 + 1, 41, 9);
		}


		// 日付表示

		// 先月の最終日
		int last_day_of_last_month = calendarManager.getLastDayOfMonthWithOffset(pagenumber - 1);
		// 今月の最終日
		int last_day_of_this_month = calendarManager.getLastDayOfMonthWithOffset(pagenumber);
		// 1日の曜日 (日1月2火3水4木5金6土)
		int weekDay_of_first = calendarManager.getWeekDayOfFirstDayWithOffset(pagenumber);
		
		int weekDay_of_first_of_next = calendarManager.getWeekDayOfFirstDayWithOffset(pagenumber+1);
		
		ArrayList<Integer> days = new ArrayList<Integer>();
		// Converts the 1 = Sunday .. 7 = Saturday weekday into the number of leading cells before
		// day 1. For example, a Wednesday first (4) gives 3 with a Sunday start; with a Monday
		// start Sunday moves from 0 to 6 and every other value drops by 1, giving 2.
		int weekDayNumFirst=weekDay_of_first-1;
		if(BeginFromMonday) {
			if(weekDayNumFirst==0) weekDayNumFirst=6;
			else if(weekDayNumFirst > 0) weekDayNumFirst-=1;
			
		}
		
		// With last month ending on the 30th and 3 leading cells, this adds 28, 29, 30.
		for (int i = 0; i < weekDayNumFirst; i++) { // 3の場合、日付と曜日の関係は日月火なので、先月の三日を表示する
			days.add(last_day_of_last_month - weekDayNumFirst + i+1);
		}
		for (int i = 1; i <= last_day_of_this_month; i++) { // 今月分、日にち追加
			days.add(i);
		}
		
		// Counts the cells after the last day up to the end of the week. For a Sunday start, a
		// next month starting on Wednesday (4) gives 8-4 = 4 trailing cells (Wed to Sat), and one
		// starting on Sunday gives 7, which % 7 turns into 0. A Monday start adds the Sunday
		// column, so a Monday next-month start gives 7 % 7 = 0.
		int weekDayNumNext=8-weekDay_of_first_of_next;
		if(BeginFromMonday) {
			weekDayNumNext+=1;
		}
		int weekDayNumNext2=(weekDayNumNext)%7;
		if(weekDayNumNext2<7) {
			for (int i = 1; i <= (weekDayNumNext2); i++) { 
				days.add(i);
			}
			
		}
		
		// The three counts together fill whole weeks, so the division is exact: 3 + 30 + 2 = 35
		// gives 5 rows.
		int rows = (int) Math.ceil((weekDayNumFirst + last_day_of_this_month + weekDayNumNext2) / 7);
		
		
		
		paint.setColor(0xffcdcdc8);
		
		drawLine(0, 30, 320, 30, 1f);
		drawLine(0, 45, 320, 45, 1f);
		// Vertical column borders at multiples of 320/7; row borders below divide the space under
		// the header into `rows` equal bands.
		for(int l = 0; l <7; l++) {
			drawLine(45.714285714f*l, 30, 45.714285714f*l, height, 1f);
		}

		for(int l = 1; l< rows; l++) {
			drawLine(0, 45+(height/scale-45)*l/rows, 320, 45+(height/scale-45)*l/rows, 1f);
		}
		
		int currentMonth = calendarManager.getNowMonth();
		
		for (int i = 0; i < days.size(); i++) {
			
			int day = days.get(i);
			int dm;
			// Cells from index `weekDayNumFirst` up to `weekDayNumFirst + last_day_of_this_month -
			// 1` hold this month's days; all other cells are padding from the neighbouring months.
			if (i > weekDayNumFirst - 1 && i < weekDayNumFirst + last_day_of_this_month) {
				
				// The selection takes priority over holiday and weekend colours: the cell gets a
				// grey background and a white number.
				if (day == selected_day) {
					paint.setColor(0xffd3d1ce);
					drawRect(45.714285714f*(i%7), 45+(height/scale-45)*(i/7)/rows, 45.714285714f, (height/scale-45)/rows, 1f);
					
					paint.setColor(0xffffffff);
				}else if( calendarManager.isPublicHoliday(y, m, day) ) {
					paint.setColor( 0xffc0322b );
				}else {
					if(BeginFromMonday) {
						if((i%7)==6) { //SUN
							paint.setColor( 0xffc0322b );
						}else if((i%7)==5) { //SAT
							paint.setColor( 0xff326ce2 );
						}else {
							paint.setColor( 0xff000000 );
						}
					}else {
						if((i%7)==0) { //SUN
							paint.setColor( 0xffc0322b );
						}else if((i%7)==6) { //SAT
							paint.setColor( 0xff326ce2 );
						}else {
							paint.setColor( 0xff000000 );
						}
					}
				}
				dm = m;
			} else {
				// `dm` is the month the cell belongs to; it is used only by the today check
				// further down.
				if(i<=weekDayNumFirst-1) dm = m-1;
				else if(i>=weekDayNumFirst + last_day_of_this_month) dm = m+1;
				else dm = m;
				if(BeginFromMonday) {
					if((i%7)==6) { //SUN
						paint.setColor( 0x66c0322b );
					}else if((i%7)==5) { //SAT
						paint.setColor( 0x66326ce2 );
					}else {
						paint.setColor( 0x66000000 );
					}
				}else {
					if((i%7)==0) { //SUN
						paint.setColor( 0x66c0322b );
					}else if((i%7)==6) { //SAT
						paint.setColor( 0x66326ce2 );
					}else {
						paint.setColor( 0x66000000 );
					}
				}
				
			}

			
			// The day number sits 3 units in from the cell's left edge and 10 units below its top.
			double x= 45.714285714f * (i % 7) +3;
			double y3= 55+(height/scale-45)*(i/7)/rows ;
			drawText("" + day, x,y3,10);
			// reflect shift
			if (i > weekDayNumFirst - 1 && i < weekDayNumFirst + last_day_of_this_month) {
				// 0 means no shift; any other value is a 1-based index into `shifttypelist`, kept
				// in `storedShift` for the memo placement below.
				int dShift=dbManager.getMyShift(y, m, day);
				int storedShift = dShift;
				// A shift whose type has `enabled` <= 0 draws no badge, and its day's memo text is
				// placed as if the day had no shift.
				if(dShift!=0 && shifttypelist[dShift-1].enabled>0) {
					dShift=dShift-1;
					// A white badge would vanish against the white cell, so a grey rectangle 1
					// unit larger on each side is drawn behind it first as an outline.
					if(color[colorId[dShift]]==0xffffffff) {
						paint.setColor( 0xffaaaaaa );
						double hh = shifttypelist[dShift].name.length() > 2 ? 27 : 23;
						drawRoundRect(45.714285714f * (i % 7) +7-1, 45-hh-1+(height/scale-45)*(1+(i/7))/rows, 32+2, hh, 1f, 4);
					}
					paint.setColor(color[colorId[dShift]]);
					// Names longer than 2 characters get a taller badge (25 instead of 21) because
					// they are split over two lines below. The badge always ends 2 units above the
					// cell's bottom border.
					if(shifttypelist[dShift].name.length()>2) 
						drawRoundRect(45.714285714f * (i % 7) +7, 45-27+(height/scale-45)*(1+(i/7))/rows, 32, 25, 1f, 4);
					else
						drawRoundRect(45.714285714f * (i % 7) +7, 45-23+(height/scale-45)*(1+(i/7))/rows, 32, 21, 1f, 4);
					
					paint.setColor(textColor[colorId[dShift]]);
					
					// A one-character name is shifted 6 units right to sit roughly centred. A
					// longer name shows its first two characters, and anything after that goes on
					// a second line.
					if(shifttypelist[dShift].name.length()==1 ) {
						drawText( shifttypelist[dShift].name, 45.714285714f * (i % 7)+11.5 + 6, 45+(height/scale-45)*(1+(i/7))/rows-8, 12);
					}
					else if( shifttypelist[dShift].name.length()==2 )
						drawText( shifttypelist[dShift].name, 45.714285714f * (i % 7)+11.5, 45+(height/scale-45)*(1+(i/7))/rows-8, 12);
					else {
						drawText( shifttypelist[dShift].name.substring(0, 2), 45.714285714f * (i % 7)+11.5, 48-11+(height/scale-45)*(1+(i/7))/rows-8, 12);
						drawText( shifttypelist[dShift].name.substring(2, shifttypelist[dShift].name.length()), 45.714285714f * (i % 7)+11.5, 52-3+(height/scale-45)*(1+(i/7))/rows-8, 12);
					}

				}
				// Memo icons appear only for days with a memo row. Work memos get a 7-unit icon
				// and private memos a 10-unit icon, both beside the day number.
				DBRowMyMemo row = dbManager.findMyMemo(y, m, day);
				if (row != null) {
					if(row.workmemo.length()>0) {
						drawBitmap("infoarea_icon_2.png", x+20, y3-9 +2, 7, 7);
					}
					if(row.privatememo.length()>0) {
						drawBitmap("infoarea_icon_3.png", x+30, y3-11+2, 10, 10);
					}
					// With no visible badge, the calendar memo text sits 4 units above the cell
					// bottom. With a badge it moves up to 18 units below the cell top so it does
					// not overlap the badge.
					if (storedShift == 0 || (storedShift!=0 && shifttypelist[storedShift-1].enabled <= 0)) {
						if(row.calendarmemo.length()>0) {
							paint.setColor( 0xff808080 );
							drawTextCenter(row.calendarmemo, x-3, 48+(height/scale-45)*(1+(i/7))/rows-7, 45.714285714f*scale, 9);
						}
					}else {
						if(row.calendarmemo.length()>0) {
							paint.setColor( 0xff808080 );
							drawTextCenter(row.calendarmemo, x-3, 48+24+(height/scale-45)*(i/7)/rows-9, 45.714285714f*scale, 9);
						}
					}

				}

			}

			//今日
			if( y==calendarManager.getNowYear() && (dm==currentMonth && (i>weekDayNumFirst-1) && (i<weekDayNumFirst+last_day_of_this_month) && day==todayD )) {
				// The today outline is drawn straight on the canvas in pixels (logical units times
				// `scale`). It draws the four cell edges and then, in the loop, two more inset
				// rectangles 1 and 2 pixels in, giving a 3-pixel frame.
				paint.setColor( 0xfffc8080 );
				
				paint.setStrokeWidth(1);
				currentCanvas.drawLine((int) (45.714285714f * (i % 7) * scale)
						, (int) ((45 + (height/scale-45)*(i/7)/rows + 0) * scale)
						, (int) ((45.714285714f * (i % 7) + 45.714285714f) * scale)
						, (int) ((45 + (height/scale-45)*(i/7)/rows + 0) * scale)
						,paint);
				currentCanvas.drawLine((int) (45.714285714f * (i % 7) * scale)
						, (int) ((45 + (height/scale-45)*(i/7)/rows + 0) * scale),
						(int) (45.714285714f * (i % 7) * scale)
						, (int) ((45 + (height/scale-45)*(i/7)/rows + 0.0) * scale + (height/scale-45)/rows * scale), paint);
				
				currentCanvas.drawLine((int) (45.714285714f * (i % 7) * scale)
						, (int) ((45 + (height/scale-45)*(i/7)/rows + 0.0) * scale + (height/scale - 45)/rows *scale),
						(int) ((45.714285714f * (i % 7) + 45.714285714f) * scale)
						, (int) ((45 + (height/scale-45)*(i/7)/rows + 0.0) * scale + (height/scale - 45)/rows *scale), paint);
				currentCanvas.drawLine((int) ((45.714285714f * (i % 7) + 45.714285714f) * scale),
						(int) ((45 + (height/scale-45)*(i/7)/rows + 0) * scale),
						(int) ((45.714285714f * (i % 7) + 45.714285714f) * scale),
						(int) ((45 + (height/scale-45)*(i/7)/rows + 0.0) * scale + (height/scale - 45)/rows *scale), paint);
						
				double x2 = 45.714285714f * (i % 7);
				// 内側に枠線を重ねて太くする
				for (int j = 1; j<3; j++) {
					currentCanvas.drawLine((int) ( x2*scale + j) 
							,(int)((45+ (height/scale - 45)*(i/7)/rows + 0) * scale +j)
							, (int) ((x2+45.714285714f)*scale - 0) 
							,(int)((45+ (height/scale - 45)*(i/7)/rows + 0) * scale +j)
							, paint);
					

					currentCanvas.drawLine((int) ( x2*scale + j) 
							,(int)((45+ (height/scale - 45)*(i/7)/rows + 0) * scale+j)
							, (int) ( x2*scale+j)
							,(int) ((45+ (height/scale - 45)*(i/7)/rows + 0) * scale + (height/scale - 45)/rows *scale - 0)
							, paint);
					
					currentCanvas.drawLine((int) ( x2*scale+j) 
							,(int) ((45+ (height/scale - 45)*(i/7)/rows + 0) * scale + (height/scale - 45)/rows *scale -j)
							, (int) ((x2+45.714285714f)*scale - 0)
							, (int) ((45+ (height/scale - 45)*(i/7)/rows + 0) * scale + (height/scale - 45)/rows *scale -j)
							, paint);
					
					currentCanvas.drawLine((int) ((x2+45.714285714f)*scale-j)
							,(int)((45+ (height/scale - 45)*(i/7)/rows + 0) * scale + j)
							, (int) ((x2+45.714285714f)*scale-j)
							, (int) ((45+ (height/scale - 45)*(i/7)/rows + 0) * scale + (height/scale - 45)/rows *scale - 0)
							, paint);
				}

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Each event goes to the gesture detector first; only events it does not consume fall
		// through to the default `View` handling.
		if(this.gestureDetector.onTouchEvent(e)) return true;
        return super.onTouchEvent(e);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here makes `onTouchEvent` return true for the down event, so the view
		// keeps getting the rest of the gesture that tap and double-tap detection need.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Opening the memo editor on double tap happens only when `tabmode` is 0; in other modes a
		// double tap does nothing.
		if(UserDataManager.getInstance().tabmode==0) {
			setSelectedDayOnTap(e);
			MainActivity.activity.openMemoEditDialog();
		}
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// This fires only once the double-tap timeout has passed, so the first tap of a double tap
		// does not also select a day through here.
		setSelectedDayOnTap(e);
		return true;
	}
	
	/**
	 * Maps a tap to a day of the displayed month. It rebuilds the same cell list and row count as
	 * `onDraw`, so any change to the grid layout there must be repeated here or taps will hit the
	 * wrong day.
	 */
	public void setSelectedDayOnTap(MotionEvent e){
		// タップされたとき
		float x = e.getX()/(float) scale;
		float y = e.getY()/(float) scale;
		int height = MainActivity.calendarHeight;
		
		// セットされた変数の読み込み
		// BeginFromMonday
		SharedPreferences pref = MainActivity.activity.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		boolean BeginFromMonday = pref.getBoolean("BeginFromMonday", false);

		ArrayList<Integer> days = new ArrayList<Integer>();
		CalendarManager calendarManager = CalendarManager.getInstance();

		// 表示する日付の配列を用意
		// 先月の最終日
		int last_day_of_last_month = calendarManager.getLastDayOfMonthWithOffset(pagenumber - 1);
		// 今月の最終日
		int last_day_of_this_month = calendarManager.getLastDayOfMonthWithOffset(pagenumber);

		// 1日の曜日 (日1月2火3水4木5金6土)
		int weekDay_of_first = calendarManager.getWeekDayOfFirstDayWithOffset(pagenumber);
		
		int weekDay_of_first_of_next = calendarManager.getWeekDayOfFirstDayWithOffset(pagenumber+1);
		
		
		int weekDayNumFirst=weekDay_of_first-1;
		if(BeginFromMonday) {
			if(weekDayNumFirst==0) weekDayNumFirst=6;
			else if(weekDayNumFirst > 0) weekDayNumFirst-=1;
			
		}
		for (int i = 0; i < weekDayNumFirst; i++) { // 3の場合、日付と曜日の関係は日月火なので、先月の三日を表示する
			days.add(last_day_of_last_month - weekDayNumFirst + i+1);
		}
		for (int i = 1; i <= last_day_of_this_month; i++) { // 今月分、日にち追加
			days.add(i);
		}
		
		int weekDayNumNext=8-weekDay_of_first_of_next;
		if(BeginFromMonday) {
			weekDayNumNext+=1;
		}
		int weekDayNumNext2=weekDayNumNext%7;
		if(weekDayNumNext2<7) {
			for (int i = 1; i <= weekDayNumNext2; i++) { 
				days.add(i);
			}
		}
		int year = calendarManager.getCurrentYearWithOffset(pagenumber);
		int m = calendarManager.getCurrentMonthWithOffset(pagenumber);
		
		// Header buttons are checked before the grid; their y < 40 areas lie within the 45-unit
		// header.
		if (x > 270 && y < 40) { // メール入力
			MainActivity.activity.openMailDialog();
			return;
		}if(x < 50 && y < 40) { // Today
			MainActivity.activity.setTodayPage();
			return;
		}else {
			int rows = (int) Math.ceil((weekDayNumFirst + last_day_of_this_month + weekDayNumNext2) / 7);
			// Taps are converted to logical units, so a 45.714-unit column and a row height of `t`
			// turn them into a cell index.
			int ypoint = (int) (y - 45);
			int xpoint = (int) (x / 45.714285714f);
			double s = height/scale-45;
			// t is the row height in the same 320-wide units as x and y, as onDraw draws it.
			double t = s / rows;
			// For example, with `height/scale` = 345 and 5 rows, `t` is 60. A tap at (100, 170)
			// gives `ypoint` 125, row 2 and column 2, so `daypoint` is 16. Because `(int)`
			// truncates toward zero, taps up to one row height above y 45 also fall in row 0.
			int tt = (int) (ypoint / t);
			int daypoint = xpoint + 7*tt ;
			// Only cells holding this month's days change the selection; taps on padding days from
			// neighbouring months, or beyond the grid, are ignored.
			if (daypoint < days.size() && daypoint > (weekDayNumFirst-1) && daypoint < weekDayNumFirst + last_day_of_this_month) { // 今月の日付の範囲内
				int clickedDay = days.get(daypoint);
				
				UserDataManager umg = UserDataManager.getInstance();

				umg.setSelectedDate(year, m, clickedDay);
				invalidate();// カレンダービューリフレッシュ
				MainActivity.activity.memoView.invalidate();// メモビューリフレッシュ
				// This view, the memo view and the activity's calendar view are all redrawn so
				// each shows the new selection.
				MainActivity.activity.invalidateCalendarView();
			}
		}
		return;

	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
}
