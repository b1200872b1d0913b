/*
 * Draws the info panel for the selected day and then sets its own height to fit what it drew. The
 * panel holds a header line with the date and the assigned shift's description and times, then the
 * member list, the work memo and the private memo stacked with divider lines between them. When
 * there is nothing to show, a grey hint text takes their place. Touches only act when tabmode is
 * 0: a double tap, or a touch down near the pencil icon, opens the memo edit dialog.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMyMemo;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;

public class MemoView extends GraphicView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	GestureDetector gestureDetector;
	public MemoView(Context context) {
		super(context);
		
		gestureDetector = new GestureDetector(MainActivity.activity.getApplicationContext(), this);
	}
	
	public void onDraw(Canvas canvas) {

		onDrawMemoMode( canvas );
	}


	
	
	public void onDrawMemoMode( Canvas canvas )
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
		DBRowMyMemo myMemo = db.findMyMemo(year, month, day);
		int myShift = db.getMyShift(year, month, day);
		
		DBRowShiftType[] shiftTypeList = db.getShiftTypeList();
		
		
		// A myShift of 0 means no shift; otherwise it is a 1-based index into shiftTypeList. With
		// both times shown, the description is cut to 12 characters. With only a start time, it is
		// cut to 16. With no start time, the description is shown in full.
		if( myShift > 0 && shiftTypeList[myShift-1].enabled > 0 )
		{
			if( shiftTypeList[myShift-1].starttime.length() > 0 )
			{
				if( shiftTypeList[myShift-1].endtime.length() > 0 )
				{
					if( shiftTypeList[myShift-1].desc.length( ) > 12 )
					{
						drawText( ""+month+"月"+day+"日"
								+"　"+
								shiftTypeList[myShift-1].desc.substring( 0, 12 )
								+"　"+
								shiftTypeList[myShift-1].starttime
								+"〜"+
								shiftTypeList[myShift-1].endtime
								, 12.0, 17, 12.0 );
					}
					else
					{
						drawText( ""+month+"月"+day+"日"
								+"　"+
								shiftTypeList[myShift-1].desc
								+"　"+
								shiftTypeList[myShift-1].starttime
								+"〜"+
								shiftTypeList[myShift-1].endtime
								, 12.0, 17, 12.0 );
						
					}
				}
				else
				{
					if( shiftTypeList[myShift-1].desc.length( ) > 16 )
					{
						drawText( ""+month+"月"+day+"日"
								+"　"+
								shiftTypeList[myShift-1].desc.substring(0, 16)
								+"　"+
								shiftTypeList[myShift-1].starttime
								, 12.0, 17, 12.0 );
					}
					else
					{
						drawText( ""+month+"月"+day+"日"
								+"　"+
								shiftTypeList[myShift-1].desc
								+"　"+
								shiftTypeList[myShift-1].starttime
								, 12.0, 17, 12.0 );
						
					}
				}
			}
			else
			{
				drawText( ""+month+"月"+day+"日"
						+"　"+
						shiftTypeList[myShift-1].desc,   12.0, 17, 12.0 );
			}
		}
		else
		{
			drawText( ""+month+"月"+day+"日",   12.0, 17, 12.0 );
		}
		
		drawBitmap("pencil.png",294.0,4,16,16);
		
		// nowy is the running baseline in unscaled units; each drawTextWithinWidth call returns
		// the height it used, which is added to it.
		double nowy = 40;

		if( myMemo == null )
		{
			paint.setColor( 0xff808080 );
			double h = drawTextWithinWidth("カレンダーの日付もしくはこちらをダブルタップで勤務メンバー、メモを入力（鉛筆タップでもOK）", 16.0, 40.0, 290.0, 12.0);
			
			nowy += h;
		}
		else
		{

			// The "MemberInvisible" preference hides the member list, both when drawing it and
			// when deciding whether the memo is empty.
			boolean memberInvisible = MainActivity.activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("MemberInvisible", false );


			String worklist = db.getMyMemoMemberListStr(year, month, day);

			int worklistlen = worklist.length();

			int workmemolen = myMemo.workmemo.length();
			int privatememolen = myMemo.privatememo.length();


			// A memo that exists but has nothing visible shows the same hint as a missing memo. It
			// returns early after setting its own height, so the shared sizing at the end does not
			// run twice.
			if( workmemolen + privatememolen == 0 && ( worklistlen == 0 || memberInvisible ) )
			{
				paint.setColor( 0xff808080 );
				double h = drawTextWithinWidth("カレンダーの日付もしくはこちらをダブルタップで勤務メンバー、メモを入力（鉛筆タップでもOK）", 16.0, 40.0, 290.0, 12.0);

				nowy += h;

				if( nowy < 120 ) nowy=120;

				//これにより、メモ欄だけでも幅を広くとって狭〜くならないようにする。
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT	, (int)(nowy * scale)
						);
				

				setLayoutParams(params);




				return;
			}




			if( worklist.length()>0 && memberInvisible==false)
			{
				paint.setColor( 0xff000000 );
				drawBitmap("infoarea_icon_1.png",15.0,nowy-8, 10,10);
				double h = drawTextWithinWidth( worklist, 32, nowy, 270, 12.0);
				nowy+=h;
			}

			if( workmemolen > 0 )
			{
				// The divider is drawn only when the member list was shown above it.
				if( worklistlen>0 && memberInvisible==false  )
				{
					paint.setColor( 0xffc0c0c0 );
					drawLine(15,nowy,300,nowy,1.0);
					nowy+=16;
				}
				paint.setColor( 0xff000000 );
				drawBitmap("infoarea_icon_2.png",16,nowy-8, 7,7);
				double h = drawTextWithinWidth( myMemo.workmemo, 32, nowy, 270, 12.0);
				nowy+=h;
			}

			if( privatememolen > 0 )
			{
				// && binds tighter than ||, so the divider is drawn when a work memo was shown, or
				// when the member list was shown and there was no work memo. For example, a
				// visible member list with an empty work memo still gets exactly one line above
				// the private memo.
				if( worklistlen>0 && memberInvisible==false && workmemolen==0 || workmemolen>0 )
				{
					paint.setColor( 0xffc0c0c0 );
					drawLine(15,nowy,300,nowy,1.0);
					nowy+=16;
				}
				paint.setColor( 0xff000000 );
				drawBitmap("infoarea_icon_3.png",15,nowy-8, 10,10);
				double h = drawTextWithinWidth( myMemo.privatememo, 32, nowy, 270, 12.0);
				nowy+=h;
			}


		}
		if( nowy < 120 ) nowy= 120;
		
		//これにより、メモ欄だけでも幅を広くとって狭〜くならないようにする。
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT	, (int)(nowy * scale)
				);

		setLayoutParams(params);
        
    
	}


	/**
	 * Outside tabmode 0, the gesture detector is skipped, so neither a double tap nor a pencil
	 * touch opens the dialog.
	 */
	public boolean onTouchEvent( MotionEvent event )
	{
		UserDataManager userdata = UserDataManager.getInstance();
		if( userdata.tabmode != 0 )
		{
			return super.onTouchEvent(event);
		}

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

	public boolean onDown(MotionEvent event) {
		float ux,uy;

		ux = event.getX()/(float)scale;
		uy = event.getY()/(float)scale;
		
		UserDataManager userdata = UserDataManager.getInstance();
		
		// This area covers the pencil icon drawn at (294,4). The dialog opens on the touch down
		// itself, without waiting for a tap to be confirmed.
		if( userdata.tabmode == 0 && 274 < ux && uy < 20 )
		{
			MainActivity.activity.openMemoEditDialog();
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
