/*
 * Shows the active members as a grid of five cells per row, with each cell 52 units wide and 36
 * tall starting at x=15, and lets a tap switch a member in or out of the selected day's memo. The
 * constructor reads the memo for the date held in UserDataManager and marks its members in
 * memberEnabledArray. onDraw and onTouchEvent both read that array and share the same cell
 * geometry, so a tap lands on the member drawn under it. getEnabledMemberArray turns the marks
 * back into a list of member numbers for the caller to store.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMember;

public class MemoEditMemberView extends GraphicView
{
	int[] memberArray;
	DBRowMember[] activeMembers;
	int year,month,day;

	/**
	 * One slot per member number, at index number-1, holding 1 when the member is chosen and 0
	 * when not, so only numbers 1 to 60 fit.
	 */
	int[] memberEnabledArray;
	
	public void onDraw(Canvas canvas) {
		this.setCanvas(canvas);
		
		this.setBackgroundColor(0xffffff);

		//メンバーリスト取得
		activeMembers = DBManager.getInstance().getActiveMemberList();
		
		int x,y;

		
		int memberCount = activeMembers.length;
		int numRow;

		// Rounds up so a partial last row is still drawn: 12 members give ceil(2.4)=3 rows, and
		// the last row's endJ is 12%5=2.
		numRow = (int)Math.ceil(memberCount/5.0);

		paint.setColor(0xffffffff);

		for( int i=0 ; i<numRow ; i++ )
		{
			int endJ;

			if( i==numRow-1 && memberCount%5!=0 )
			{
				endJ=memberCount%5;
			}
			else
			{
				endJ = 5;
			}

			for( int j=0 ; j<endJ ; j++ )
			{
				x= 15 + 52 * j;
				y= i * 36;

				// activeMembers is fetched again on each draw, and onTouchEvent uses whichever
				// list the last draw loaded.
				boolean isEnabled = memberEnabledArray[activeMembers[i*5+j].number-1]!=0;

				if( isEnabled )
				{
					drawBitmap("memomember_enabled.png",x,y, 44,32);
				}
				else
				{		
					drawBitmap("memomember_disabled.png",x,y, 44,32);
				}

				String memberName = activeMembers[i*5+j].name;

				// Names are cut to five characters before being fitted into the 36-unit label
				// width.
				if( memberName.length() > 5 ) memberName = memberName.substring(0, 5);
				drawTextWithinWidth(memberName,x+6,y+15, 36, 12.0);
			}
		}
	}
	
	public boolean onTouchEvent( MotionEvent event )
	{
		double ux,uy;
		
		ux = event.getX()/scale;
		uy = event.getY()/scale;
		
		int xmember,ymember;

		int memberCount = activeMembers.length;
		
		
		switch( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			// This inverts the drawing positions: ux=120 and uy=40 give xmember=floor(105/52)=2
			// and ymember=floor(40/36)=1, so memberIndex=7. Only ACTION_DOWN toggles, so a move or
			// a release never flips a member a second time.
			xmember = (int)Math.floor(( ux - 15 ) / 52 );
			ymember = (int)Math.floor(( uy ) / 36 );

			int memberIndex = xmember+ymember*5;

			// The column bound 0..4 stops a tap right of the fifth cell from wrapping into the
			// next row. memberIndex < memberCount rejects the empty cells after the last member.
			if( xmember>=0 && xmember<=4 && ymember>=0 && memberIndex<memberCount )
			{
				// Subtracting from 1 switches the slot between 0 and 1.
				memberEnabledArray[activeMembers[memberIndex].number-1] = 1 - memberEnabledArray[activeMembers[memberIndex].number-1];

				// invalidate makes the cell redraw with the other bitmap.
				invalidate();
			}
			break;
		}
		return true;
	}
	public MemoEditMemberView(Context context) {
		super(context);

		UserDataManager userdata = UserDataManager.getInstance();
		year = userdata.selected_year;
		month = userdata.selected_month;
		day = userdata.selected_day;
		DBManager db = DBManager.getInstance();
		memberArray = db.getMyMemo(year,month,day).getMemberArray();

		activeMembers = db.getActiveMemberList();

		memberEnabledArray = new int[60];
		
		for(int i=0;i<60; i++ )
		{
			memberEnabledArray[i]=0;
		}
		// Each stored member number n sets slot n-1, so a number outside 1..60 throws
		// ArrayIndexOutOfBoundsException.
		for( int i=0 ; i<memberArray.length ; i++ )
		{
			memberEnabledArray[memberArray[i]-1]=1;
		}
	}
	
	/**
	 * Makes two passes: the first counts the marks so the array can be sized exactly, and the
	 * second fills it. The result lists member numbers in ascending order, so marks in slots 0 and
	 * 3 give {1,4}. The new array also replaces the memberArray field.
	 */
	public int[] getEnabledMemberArray()
	{
		int n=0;
		
		for( int i=0 ; i<memberEnabledArray.length ; i++ )
		{
			if( memberEnabledArray[i] != 0 )
			{
				n++;
			}
		}
		
		memberArray = new int[n];
		
		n = 0;

		for( int i=0 ; i<memberEnabledArray.length ; i++ )
		{
			if( memberEnabledArray[i] != 0 )
			{
				memberArray[n++] = i+1;
			}
		}
		
		return memberArray;
	}
}
