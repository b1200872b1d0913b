/*
 * Shows a black, vertically stacked action menu with a prompt line and six buttons, all built in
 * code with no layout resource. Five buttons call a sharing or saving method on the static
 * MainActivity.activity, and the sixth only closes the menu. Sizes are scaled from a 320-unit-wide
 * design to the real display width.
 */
package jp.lanvarel.shiftdoctor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lanvarel.shiftdoctor.MainActivity;

public class MailDialog extends DialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Removes the title bar so the prompt text is the first thing in the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        LinearLayout menuview = new LinearLayout(getActivity());
        menuview.setBackgroundColor(Color.BLACK);
        menuview.setOrientation(LinearLayout.VERTICAL);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // Converts 320-unit design sizes into pixels. On a 1080-pixel-wide display, scale is
        // 3.375, so the text width of 280 becomes 945 px and each margin of 5 becomes 16 px after
        // the int cast truncates 16.875.
        double scale = disp.getWidth() / 320.0;


        TextView text = new TextView(getActivity());
        // The text box's width follows the scaled design width, while its height wraps the
        // content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (280 * scale), WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), (int) (5 * scale));
        text.setLayoutParams(layoutParams);
        text.setTextColor(Color.WHITE);
        // The float overload of setTextSize takes scaled pixels, so this size is not multiplied by
        // scale.
        text.setTextSize(16f);
        text.setText("アクションを選択してください");
        menuview.addView(text);


        Button mailCalendarButton = new Button(getActivity());
        mailCalendarButton.setText("カレンダーをメールで送信");
        mailCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Most buttons call onDismiss with the current dialog before the activity action
                // runs.
                onDismiss(getDialog());
                MainActivity.activity.sendMail();
            }
        });
        menuview.addView(mailCalendarButton);

        Button lineCalendarButton = new Button(getActivity());
        lineCalendarButton.setText("カレンダーをLINEで共有");
        lineCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(getDialog());
                MainActivity.activity.sendLineWithImage();
            }
        });
        menuview.addView(lineCalendarButton);

        Button saveImageButton = new Button(getActivity());
        saveImageButton.setText("カレンダーを画像で保存");
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one calls saveScreenShot before the dialog is
                // dismissed, so that call runs while the menu is still attached.
                MainActivity.activity.saveScreenShot();
                onDismiss(getDialog());
            }
        });
        menuview.addView(saveImageButton);

        Button mailShiftButton = new Button(getActivity());
        mailShiftButton.setText("シフトをメールで送信");
        mailShiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(getDialog());
                // The label says mail, but the handler calls sendSMS, as written.
                MainActivity.activity.sendSMS();
            }
        });
        menuview.addView(mailShiftButton);

        Button lineShiftButton = new Button(getActivity());
        lineShiftButton.setText("シフトをLINEで共有");
        lineShiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(getDialog());
                MainActivity.activity.sendLine();
            }
        });
        menuview.addView(lineShiftButton);


        // The cancel button only invokes onDismiss and calls nothing on the activity.
        Button cancelButton = new Button(getActivity());
        cancelButton.setText("キャンセル");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(getDialog());
            }
        });
        menuview.addView(cancelButton);


        return menuview;
    }
}
