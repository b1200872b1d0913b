/*
 * Draws a palette of shift types for the selected day, with a blank cell first and then each
 * enabled type, six cells per row, each 50 units wide and 44 tall from origin (14,40). When
 * tabmode is not 0, a tap on a cell stores that shift for the day and moves the selected date on
 * by one day, so the days can be filled in one after another. onDrawShiftMode and onDown skip
 * disabled types the same way, so position k in the grid matches enabledShiftList entry k-1. A tap
 * in the top-right corner returns to the tab view, a tap in the lower-right area opens
 * ShiftConfigActivity, and a double tap in tabmode 0 opens the memo edit dialog.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.ShiftConfigActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;
import jp.lanvarel.shiftdoctor.util.CalendarManager;

public class MemoShiftView extends GraphicView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	/**
	 * This view is its own listener: every touch goes through onTouchEvent to the detector, which
	 * calls back onDown and onDoubleTap.
	 */
	GestureDetector gestureDetector;

	public MemoShiftView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(MainActivity.activity.getApplicationContext(), this);

		enabledShiftList = new ArrayList<Integer>();

	}
	
	public void onDraw(Canvas canvas) {
		onDrawShiftMode( canvas );

	}



	public void onDrawShiftMode( Canvas canvas )
	{
		this.setCanvas( canvas );
		this.setContext( MainActivity.activity.getApplicationContext() );

		paint.setTypeface( Typeface.DEFAULT );
		paint.setColor( 0xff000000 );
		

		UserDataManager userdata = UserDataManager.getInstance();
		
		int year=userdata.selected_year;
		int month=userdata.selected_month;
		int day=userdata.selected_day;
		DBManager db = DBManager.getInstance();
		
		drawText( ""+month+"月"+day+"日のシフト", 12.0, 13.5, 12.0 );

		drawBitmap("batsu_gray.png",288, 0,22,22);
		
		drawBitmap("config_gray.png",270, 130,28,28);
		
		//シフト情報を読み込んで保存
		DBRowShiftType[] shiftTypeList = db.getShiftTypeList();
		
		String[] nameList = new String[15];

		for( int i=0; i<15 ; i++ )
		{
			nameList[i] = shiftTypeList[i].name;
		}

		// Both colour tables are indexed through array: index 0 is the blank cell and colornum+1
		// is a shift type, so colornum must lie between 0 and 14 to fit the 16 entries.
		int backgroundColor[] = { 	0xffffffff,
									0xfffca188,
									0xff70f3f3,
									0xfff7f59d,
									0xfffb767a,
									0xffed9aed,
									0xffcefba0,
									0xfff9c31d,
									0xffef9f5b,
									0xffbcf0fd,
									0xffffc0d0,
									0xff6296c7,
									0xff99af65,
									0xfffac498,
									0xff7e61a2,
									0xffffffff,
									
		 };
		
		int textColor[] =  { 	0xff666666,
								0xff8b3d00,
								0xff155569,
								0xffee7047,
								0xffffffff,
								0xffffffff,
								0xff6b8020,
								0xffa15114,
								0xffffffff,
								0xff1296bc,
								0xffbe5150,
								0xffffffff,
								0xffffffff,
								0xff924100,
								0xffffffff,
								0xff808080,
								
		};
		
		// array maps cell k to a palette index, where k is 0 for the blank cell and i+1 for the
		// shift type in slot i.
		int[] array = new int[16];

		array[0]=0;
		for( int i=0 ; i<15 ; i++ )
		{
			array[i+1]=shiftTypeList[i].colornum+1;
		}
		
		//全セル描画
		{
			int n=0;
			
			// The 3×6 loop makes 18 slots; slots past 15 are skipped, leaving the blank cell plus
			// the 15 types. n counts only the cells actually drawn, so disabled types leave no
			// gap: if type 2 is disabled, type 3 is drawn in position 2.
			for( int i=0 ; i<3 ; i++ )
			{
				for( int j=0 ; j<6 ; j++ )
				{
					if( (i*6+j) <= 15 )
					{
						if( (i*6+j) <= 0 || shiftTypeList[i*6+j-1].enabled != 0 )
						{
							int x=(n%6);
							int y=(n/6);


							if( i*6+j==0 )
							{
								paint.setColor( 0xffaaaaaa );
								// The outer rectangle is one unit larger on each side than the
								// inner one, so it shows as a grey border.
								drawRoundRect((50*x+13), (39+44*(y-1+1)), 44, 32, 1.0, 4 );
								
								paint.setColor( backgroundColor[array[i*6+j]] );
								drawRoundRect((50*x+14), (40+44*(y-1+1)), 42, 30, 1.0, 4 );
								
								paint.setColor( textColor[array[i*6+j]] );

								drawText( "空白", (50*x+14+7), (40+44*(y-1+1)+20), 14.0 );
							}
							else
							{
								// Only white cells get the grey border, so they stay visible
								// against the white background.
								if( backgroundColor[array[i*6+j]] == 0xffffffff )
								{
									paint.setColor( 0xffaaaaaa );
									drawRoundRect((50*x+13), (39+44*(y-1+1)), 44, 32, 1.0, 4 );
								}
								paint.setColor( backgroundColor[array[i*6+j]] );
								drawRoundRect((50*x+14), (40+44*(y-1+1)), 42, 30, 1.0, 4 );
								
								paint.setColor( textColor[array[i*6+j]] );

								// One-character names are indented by 14 and two-character names
								// by 7. Longer names are split into the first two characters and
								// the rest, shown on two lines.
								if( shiftTypeList[i*6+j-1].name.length()==1 )
									drawText( shiftTypeList[i*6+j-1].name, (50*x+14+7*2), (40+44*(y-1+1)+20), 14.0 );
								else if( shiftTypeList[i*6+j-1].name.length()==2 )
									drawText( shiftTypeList[i*6+j-1].name, (50*x+14+7), (40+44*(y-1+1)+20), 14.0 );
								else
								{
									drawText( shiftTypeList[i*6+j-1].name.substring(0, 2), (50*x+14+7), (40+44*(y-1+1)+13), 14.0 );								

									drawText( shiftTypeList[i*6+j-1].name.substring(2,shiftTypeList[i*6+j-1].name.length())
											, (50*x+14+7), (40+44*(y-1+1)+27), 14.0 );								
								}
								
							}
							n++;
						}
					}
				}
			}
		}        
	}
	/**
	 * Holds the 1-based numbers of the enabled shift types in list order, rebuilt on every onDown,
	 * matching the order in which the cells are drawn.
	 */
	ArrayList<Integer> enabledShiftList;


	public boolean onTouchEvent( MotionEvent event )
	{
		if (gestureDetector.onTouchEvent(event)){
			//ここはtrueを返す
			return true;
		}

		//基底クラスONTOUCHも呼んでおく
		return super.onTouchEvent(event);

	}

	public boolean onDoubleTap(MotionEvent e) {
		// 画面をダブルタップしたときのイベント
		
		if( UserDataManager.getInstance().tabmode == 0 )
		{
			//ダイアログを開く
			MainActivity.activity.openMemoEditDialog();

		}
		return true;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * Only works when tabmode is not 0. It returns true to keep getting the gesture, and false
	 * once a shift has been stored.
	 */
	public boolean onDown(MotionEvent event) {
		float ux,uy;
		int touchArea=0;

		ux = event.getX()/(float)scale;
		uy = event.getY()/(float)scale;
		
		UserDataManager userdata = UserDataManager.getInstance();

		if( userdata.tabmode != 0 )
		{

			int x,y;


			
			// The close area overlaps the batsu icon drawn at (288,0), and it is checked before
			// the cell grid.
			if( 256 < ux && ux < 320 && -10 < uy && uy < 32 )
			{
				MainActivity.activity.showTabView();
				return true;
			}
			// Inverts the cell grid: ux=120 and uy=100 give x=floor(106/50)=2 and
			// y=floor(60/44)=1, so touchArea is 2+6=8, which picks enabledShiftList.get(7), the
			// eighth enabled type.
			x = (int)Math.floor(( ux - 14 ) / 50 );
			y = (int)Math.floor(( uy - 40 ) / 44 );


			//触れたエリアを調べる
			touchArea = x+y*6;

			int year=userdata.selected_year;
			int month=userdata.selected_month;
			int day=userdata.selected_day;
			DBManager db = DBManager.getInstance();


			DBRowShiftType[] shiftTypeList = db.getShiftTypeList();


			enabledShiftList.clear();

			for( int i=0; i<15 ; i++ )
			{
				if( shiftTypeList[i].enabled > 0 )
				{
					enabledShiftList.add( i+1 );
				}
			}
			
			int targetCount = enabledShiftList.size();

			// The config area around the gear icon at (270,130) is tested before the cells, so it
			// wins over any cell it overlaps.
			if( 260 <=ux && 120 <= uy && uy<=168 )
			{
				Intent intent = new Intent(MainActivity.activity,ShiftConfigActivity.class);
				MainActivity.activity.startActivity(intent);
			}
			else if( touchArea>=0 && touchArea <= targetCount )
			{
				int newvalue = 0;
				
				if( touchArea == 0 )
				{
					// The blank cell stores 0, which MemoView reads as no shift.
					newvalue = 0;
				}
				else
				{
					newvalue=enabledShiftList.get(touchArea-1);
				}
					
				db.setMyShift(year, month, day, newvalue );
				
				CalendarManager cm = CalendarManager.getInstance();
				
				// Offset 1 asks CalendarManager for the next day, which then becomes the selected
				// date.
				int tomorrowYear = cm.getRegularDateYear(year,month,day,1);
				int tomorrowMonth  = cm.getRegularDateMonth(year,month,day,1);
				int tomorrowDay = cm.getRegularDateDay(year,month,day,1);

				userdata.setSelectedDate(tomorrowYear, tomorrowMonth, tomorrowDay);
				
				// Day 1 means the step crossed into a new month, so the calendar page moves
				// forward to show the new selection.
				if( tomorrowDay == 1 )
				{
					MainActivity.activity.gotoNextCalendarPage();
				}				
				
				//カレンダーとメモを再描画
				this.invalidate();
				MainActivity.activity.invalidateCalendarView();
				return false;
			}

		}
		
		return true;
	}

	

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

}
