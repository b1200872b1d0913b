/*
 * Shows the portrait-only settings screen. onCreate sets a plain coloured background view, layers
 * a full-size ConfigView over it, and stores the activity in a static field so other code can call
 * its methods. Two helpers let the user send a contact email or open the app's store listing.
 */
package jp.lanvarel.shiftdoctor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import jp.lanvarel.shiftdoctor.view.ConfigView;

public class ConfigActivity extends Activity{
	View mainView;
	//このアクティビティをgetできるように
	public static ConfigActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		activity=this;
		
		mainView = new View(this);
		mainView.setId(R.id.view_id);
		mainView.setBackgroundColor(0xFFFDF9E3);
		setContentView(mainView);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,
        		FrameLayout.LayoutParams.MATCH_PARENT);
		ConfigView view=new ConfigView(this);
		// addContentView stacks ConfigView above mainView instead of replacing it, so the
		// background colour shows wherever ConfigView draws nothing.
		addContentView(view,params);
	}
	
	public void sendContactMail(){
		String mailaddress=getString(R.string.qa_mail);
		String strTo[] = {mailaddress};
		String strSub = "シフトドクター(Android)への報告、要望（※件名は変更しないで下さい）";
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		 intent.putExtra(Intent.EXTRA_EMAIL, strTo);
		 intent.putExtra(Intent.EXTRA_SUBJECT, strSub);
		 // The message/rfc822 type asks for apps that handle email, and the recipient comes from
		 // the qa_mail string resource.
		 intent.setType("message/rfc822");
		 startActivity(intent);
	}
	public void showReviewPage(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the store listing; without an app that handles market URIs nothing opens.
		intent.setData(Uri.parse("market://details?id=" + "jp.lanvarel.shiftdoctor"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
