/*
 * Shows a black panel with a request for a review and two buttons. Each button stores an integer
 * ReviewState in the private preferences file "pref" before closing: 1 for はい, which then asks
 * MainActivity to show the review page, and 3 for 後で.
 */
package jp.lanvarel.shiftdoctor.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lanvarel.shiftdoctor.MainActivity;

public class ReviewDialog extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		LinearLayout layout=new LinearLayout(getActivity());
		layout.setBackgroundColor(Color.BLACK);
		layout.setOrientation(LinearLayout.VERTICAL);


		// Width in pixels; only the message label's width and margins use the resulting scale,
		// while both buttons keep their default size.
		int width=((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		// sizes are designed for a 320px wide screen
		double scale=width/320.0;
		TextView textview=new TextView(getActivity());
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				(int)(280*scale), LinearLayout.LayoutParams.WRAP_CONTENT
		);
		params.setMargins((int)(5*scale),(int)(5*scale),(int)(5*scale),(int)(5*scale));
		textview.setLayoutParams(params);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(16);
		textview.setText("無料でサービスを運用し続けるためにも、レビューをお願いします！");
		layout.addView(textview);


		Button yesButton=new Button(getActivity());
		yesButton.setText("はい");
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref= MainActivity.activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=pref.edit();
				editor.putInt("ReviewState", 1);
				// commit writes synchronously, so the value is stored before the review page is
				// opened.
				editor.commit();


				ReviewDialog.this.onDismiss(getDialog());
				MainActivity.activity.showReviewPage();
			}
		});
		layout.addView(yesButton);

		Button laterButton=new Button(getActivity());
		laterButton.setText("後で");
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref= MainActivity.activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=pref.edit();
				// 後で records 3 and only closes the dialog; no page is opened.
				editor.putInt("ReviewState", 3);
				editor.commit();

				ReviewDialog.this.onDismiss(getDialog());
			}
		});
		layout.addView(laterButton);

		return layout;
	}
}
