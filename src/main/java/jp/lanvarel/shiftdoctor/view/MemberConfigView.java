/*
 * Draws a list of member rows taken from DBManager, each with a name, an ON/OFF switch and an
 * arrow, in GraphicView's virtual space. Row i has its top at 7 + i·44, and the same formula
 * drives drawing and hit testing, so the two must change together. Touches go through a
 * GestureDetector: a confirmed single tap left of x 220 opens MemberConfigDialog for that row,
 * while a tap on the switch side updates the enabled flag in the database at once and redraws.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.MemberConfigActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMember;
import jp.lanvarel.shiftdoctor.dialog.MemberConfigDialog;

public class MemberConfigView extends GraphicView implements  GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
	
	/**
	 * Number of rows drawn and hit-tested; it stays 0 until the first onDraw sets it, so earlier
	 * taps match no row.
	 */
	int tablesize;
	GestureDetector gestureDetector;

	public MemberConfigView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(MainActivity.activity.getApplicationContext(), this);
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		setCanvas(canvas);
		setBackgroundColor(0xfffdf9e3);
		tablesize =  60;		
		// getMemberList must return at least tablesize entries, because indexes 0 to tablesize − 1
		// are read below.
		DBRowMember[] memberlist = DBManager.getInstance().getMemberList();
		boolean enabled = memberlist[0].enabled != 0;
	

		drawBitmapHalf("table_1.png", 9 , 7);
		showConfigButton(13, enabled);
		drawBitmapHalf("arrow_right.png", 290, 23);
		paint.setColor(Color.BLACK);
		drawText(memberlist[0].name, 20, 34, 12);
		
	
		for (int i = 0; i < tablesize - 2 ;i++){
			// Row i + 1 starts at 51 + i·44, which equals 7 + (i + 1)·44; e.g. i = 0 gives 51.
			int y = 51 + i*44;
			drawBitmapHalf("table_2.png", 9 , y);
			enabled = memberlist[i + 1].enabled != 0;
			showConfigButton(y + 5, enabled);
			drawBitmapHalf("arrow_right.png", 290, y + 15);
			paint.setColor(Color.BLACK);
		    drawText(memberlist[i + 1].name, 20, y +27, 12);
		}
		// The last row uses its own image; with tablesize 60 it starts at 7 + 59·44 = 2603.
		drawBitmapHalf("table_3.png", 9 , 7 + ((tablesize - 1)*44));
		enabled = memberlist[tablesize - 1].enabled != 0;
		showConfigButton(7 + ((tablesize - 1)*44) + 6, enabled);
		drawBitmapHalf("arrow_right.png", 290, 7+ ((tablesize - 1)*44) + 15);
		paint.setColor(Color.BLACK);
	    drawText(memberlist[tablesize - 1].name, 20, 7 + ((tablesize - 1)*44) + 27, 12);
	}
    
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The detector consumes the event when a listener returns true; otherwise the default View
		// handling applies.
		if(this.gestureDetector.onTouchEvent(event)){
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {

		// This fires only after the double-tap timeout passes with no second tap, so the dialog
		// opens with a short delay.
		float x = event.getX()/(float)scale;
		float y = event.getY()/(float)scale;

		for (int i = 0; i < tablesize; i++){
			// Row i reacts between top + 5 and top + 38, e.g. row 0 at 12–45 and row 1 at 56–89;
			// taps in the gaps match no row, and the bands never overlap, so at most one row
			// matches.
			if(7 + (i*44) + 5 <= y &&  y<= 7 + (i*44) + 5 + 33){
				if( x < 220 ){				
					MemberConfigDialog configDialog = new MemberConfigDialog();
					Bundle bundle = new Bundle();
					// The dialog receives the 0-based row index.
					bundle.putInt("index", i);
					configDialog.setArguments(bundle);
					configDialog.setCancelable(true);
					configDialog.show(MemberConfigActivity.activity.getSupportFragmentManager(), "memberconfigdialog");				
				}
			}
		}
		return true;
	}	
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		float x = event.getX()/(float)scale;
		float y = event.getY()/(float)scale;

		for (int i = 0; i < tablesize; i++){
			if(7 + (i*44) + 5 <= y &&  y<= 7 + (i*44) + 5 + 33)
			{
				// The switch side of the row. Enabled is flipped between 0 and 1 via 1 - value,
				// then the list redraws. A tap flips it; a scroll that starts here does not.
				if( 220 <= x  )				
				{
					// Reads a fresh member list rather than the one used by onDraw.
					DBManager dbm =  DBManager.getInstance();
					DBRowMember[] members = dbm.getMemberList();
					dbm.setMemberEnabled(i + 1,  (1 - members[ i ].enabled));
					invalidate();
				}
			}
		}
		return true;
	}
	
	/**
	 * The switch spans x 220 to 278, which leaves x below 220 as the tap area that opens the
	 * dialog.
	 */
	public  void showConfigButton(int y, boolean enabled){
		if (!enabled) {
			paint.setColor(0xffb0b0b0);
			drawRect(220, y + 3, 58, 25 ,1);
			paint.setColor(Color.WHITE);
			drawText("OFF", 234, y + 22, 17);
		} else {
			paint.setColor(0xff3b9def);
			drawRect(220, y + 3, 58, 25, 1);
			paint.setColor(Color.WHITE);
			drawText("ON", 237, y + 22, 17);
		}
	}	
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}


	/**
	 * Returning true on down makes the detector consume the down event, so this view keeps
	 * receiving the moves and the up needed to recognise taps.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}


	@Override
	public void onShowPress(android.view.MotionEvent e) {
	}

	/**
	 * Scrolls and flings return false, so those events fall through to the default View handling.
	 */
	@Override
	public boolean onScroll(android.view.MotionEvent e1,
			android.view.MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(android.view.MotionEvent e) {
	}

	@Override
	public boolean onFling(android.view.MotionEvent e1,
			android.view.MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}	
	
	
}
