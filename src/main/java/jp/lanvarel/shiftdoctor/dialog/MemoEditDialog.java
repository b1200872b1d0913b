/*
 * Builds, entirely in code, a scrollable form for one day's memo. The day comes from the shared
 * UserDataManager selection, and the stored DBRowMyMemo for that date prefills the work, private
 * and calendar text boxes. A MemoEditMemberView sits above them for choosing members. Every size
 * is a 320-unit design value multiplied by the screen scale. Both save buttons refuse a calendar
 * memo over four characters; otherwise they write all four fields through DBManager for the same
 * date. 保存 and 閉じる restore the initial selection and redraw MainActivity's views, while the
 * next-day button advances the selection and asks MainActivity to reopen the dialog.
 */
package jp.lanvarel.shiftdoctor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.MemberConfigActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMyMemo;
import jp.lanvarel.shiftdoctor.util.CalendarManager;
import jp.lanvarel.shiftdoctor.util.ImageCreator;
import jp.lanvarel.shiftdoctor.view.MemoEditMemberView;
import jp.lanvarel.shiftdoctor.view.UserDataManager;

/**
 * Dialog fragment whose whole view tree is created in onCreateView; the date fields and text boxes
 * kept on the instance are what the button listeners read back when saving.
 */
public class MemoEditDialog extends DialogFragment{

    /**
     * Vertical white container for every row of the form; it is wrapped by scrollView so a form
     * taller than the screen can scroll.
     */
    public LinearLayout layout;
    public ScrollView scrollView;

    /**
     * Singleton fetched in onCreateView and again in each save listener; it supplies the memo row
     * and the active member count, and it takes the writes.
     */
    DBManager dbManager;
    UserDataManager userDataManager;


    /**
     * Date of the memo being edited, copied once from the UserDataManager selection when the view
     * is built; saves use these copies, so a later change to the selection does not redirect a
     * save.
     */
    int year,month,day;
    /**
     * Text boxes prefilled from the stored memo row; their contents at click time are what the
     * save buttons write back.
     */
    EditText edittextWork,edittextPrivate,edittextCalendarMemo;
    /**
     * Member selector whose getEnabledMemberArray result is stored as the day's members on save.
     */
    public MemoEditMemberView memberView;

    /**
     * Loads the section-header icon bitmaps by file name.
     */
    ImageCreator imgcreator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        // The date must be read before the memo row is fetched, since getMyMemo is looked up by
        // these three values.
        userDataManager=UserDataManager.getInstance();
        year=userDataManager.selected_year;
        month=userDataManager.selected_month;
        day=userDataManager.selected_day;

        dbManager=DBManager.getInstance();
        // Row for this date; its workmemo, privatememo and calendarmemo fields prefill the three
        // text boxes further down.
        DBRowMyMemo dbRowMyMemo=dbManager.getMyMemo(year,month,day);


        // Title is the raw month and day numbers followed by unit characters, e.g. month 4 and day
        // 9 give 4月9日.
        getDialog().setTitle(month+"月"+day+"日");

        imgcreator=new ImageCreator(getActivity());
        scrollView=new ScrollView(getActivity());
        layout=new LinearLayout(getActivity());
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Display width in pixels, the basis of scale below; e.g. 720 pixels gives scale 2.25, so
        // a 140-unit label becomes 315 pixels wide.
        int width=((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        // sizes are designed for a 320px wide screen
        double scale=width/320.0;

        //「勤務メンバー」タイトルと変更リンク
        {
            LinearLayout layInner=new LinearLayout(getActivity());
            layInner.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView imageView=new ImageView(getActivity());
                imageView.setImageBitmap(imgcreator.getBitmap("infoarea_icon_1.png"));
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int)(10*scale),(int)(10*scale)
                );
                params.setMargins((int)(16*scale),(int)(14*scale),(int)(5*scale),0);
                imageView.setLayoutParams(params);
                layInner.addView(imageView);
            }
            {
                TextView textView=new TextView(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                       (int) (140*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0,(int)(10*scale),(int)(5*scale),(int)(5*scale));
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(14);
                textView.setText("勤務メンバー");
                layInner.addView(textView);
            }
            {
                TextView textView=new TextView(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int) (200*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins((int)(28*scale),(int)(8*scale),(int)(5*scale),(int)(5*scale));
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(13);
                // The underline spans characters 0 to 6, which is the whole six-character label,
                // so the text reads as a link.
                Spannable text=Spannable.Factory.getInstance().newSpannable("メンバー変更");
                UnderlineSpan uspan=new UnderlineSpan();
                text.setSpan(uspan, 0, 6, 0);
                textView.setText(text, TextView.BufferType.SPANNABLE);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static flag on MemberConfigActivity is set before the activity
                        // starts, and then this dialog closes, so the member editor takes its
                        // place.
                        MemberConfigActivity.fromMemoDialog=true;
                        Intent intent=new Intent(MainActivity.activity,MemberConfigActivity.class);
                        MainActivity.activity.startActivity(intent);
                        MemoEditDialog.this.dismiss();
                    }
                });


                layInner.addView(textView);
            }

            layout.addView(layInner);
        }



        //メンバ選択用テーブル

        int memberNum=dbManager.getActiveMemberList().length;
        // Members are laid out five per row: e.g. 7 active members gives 7/5.0 = 1.4, rounded up
        // to 2 rows, so the view is 72*scale pixels tall; no active members gives 0 rows and a
        // zero height.
        double row=memberNum/5.0;
        row=Math.ceil(row);
        int rowMax=(int)row;
        {
            memberView=new MemoEditMemberView(getActivity());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    (int)(320*scale),(int)(36*rowMax*scale)
            );
            params.setMargins((int)(5*scale),(int)(5*scale),(int)(5*scale),(int)(5*scale));
            memberView.setLayoutParams(params);
            layout.addView(memberView);
        }

        //「仕事メモ」タイトルとテキストボックス
        {
            LinearLayout layInner=new LinearLayout(getActivity());
            layInner.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView imageView=new ImageView(getActivity());
                imageView.setImageBitmap(imgcreator.getBitmap("infoarea_icon_2.png"));
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int)(8*scale),(int)(8*scale)
                );
                params.setMargins((int)(18*scale),(int)(10*scale),(int)(5*scale),(int)(5*scale));
                imageView.setLayoutParams(params);
                layInner.addView(imageView);
            }
            {
                TextView textView=new TextView(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int) (280*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0,(int)(5*scale),0,(int)(5*scale));
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(14);
                textView.setText("仕事メモ");
                layInner.addView(textView);
            }

            layout.addView(layInner);
        }
        {
            edittextWork =new EditText(getActivity());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    (int) (258*scale),LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int)(18*scale),0,(int)(5*scale),(int)(5*scale));
            edittextWork.setLayoutParams(params);
            edittextWork.setTextColor(Color.BLACK);
            edittextWork.setTextSize(14);
            // Prefilled with the stored work memo; setHeight fixes the box at 60 design units
            // whatever the text length.
            edittextWork.setText(dbRowMyMemo.workmemo);
            edittextWork.setHeight((int)(60*scale));
            edittextWork.clearFocus();
            layout.addView(edittextWork);
        }


        //「プライベートメモ」タイトルと
        {
            LinearLayout layInner=new LinearLayout(getActivity());
            layInner.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView imageView=new ImageView(getActivity());
                imageView.setImageBitmap(imgcreator.getBitmap("infoarea_icon_3.png"));
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int)(11*scale),(int)(11*scale)
                );
                params.setMargins((int)(18*scale),(int)(8*scale),(int)(5*scale),(int)(5*scale));
                imageView.setLayoutParams(params);
                layInner.addView(imageView);
            }
            {
                TextView textView=new TextView(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int) (280*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0,(int)(4*scale),0,(int)(5*scale));
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(14);
                textView.setText("プライベートメモ");
                layInner.addView(textView);
            }
            layout.addView(layInner);
        }
        {
            edittextPrivate=new EditText(getActivity());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    (int) (258*scale),LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int)(18*scale),0,(int)(5*scale),(int)(5*scale));
            edittextPrivate.setLayoutParams(params);
            edittextPrivate.setTextColor(Color.BLACK);
            edittextPrivate.setTextSize(14);
            edittextPrivate.setText(dbRowMyMemo.privatememo);
            edittextPrivate.setHeight((int)(60*scale));
            edittextPrivate.clearFocus();
            layout.addView(edittextPrivate);
        }


        //「カレンダー表示メモ」タイトルと
        {
            LinearLayout layInner=new LinearLayout(getActivity());
            layInner.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView imageView=new ImageView(getActivity());
                imageView.setImageBitmap(imgcreator.getBitmap("infoarea_icon_4.png"));
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int)(11*scale),(int)(11*scale)
                );
                params.setMargins((int)(18*scale),(int)(8*scale),(int)(5*scale),(int)(5*scale));
                imageView.setLayoutParams(params);
                layInner.addView(imageView);
            }
            {
                TextView textView=new TextView(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int) (280*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0,(int)(4*scale),0,(int)(5*scale));
                textView.setLayoutParams(params);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(14);
                textView.setText("カレンダー表示メモ(４文字まで)");
                layInner.addView(textView);
            }
            layout.addView(layInner);
        }
        {
            // Narrower box at 120 units, since save accepts at most four characters here.
            edittextCalendarMemo=new EditText(getActivity());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    (int) (120*scale),LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int)(18*scale),0,(int)(5*scale),(int)(5*scale));
            edittextCalendarMemo.setLayoutParams(params);
            edittextCalendarMemo.setTextColor(Color.BLACK);
            edittextCalendarMemo.setTextSize(14);
            edittextCalendarMemo.setText(dbRowMyMemo.calendarmemo);
            // Plain text class without the multi-line flag, so this box takes a single line,
            // unlike the two memo boxes above.
            edittextCalendarMemo.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            edittextCalendarMemo.clearFocus();
            layout.addView(edittextCalendarMemo);
        }



        //閉じるボタン、保存ボタン
        {
            LinearLayout layInner=new LinearLayout(getActivity());
            layInner.setOrientation(LinearLayout.HORIZONTAL);

            {
                // 閉じる writes nothing: it only restores the initial selected date and redraws the
                // calendar and memo views before closing, so any edits in the boxes are dropped.
                Button button=new Button(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int)(122*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins((int)(20*scale),(int)(15*scale),(int)(5*scale),(int)(5*scale));
                button.setLayoutParams(params);
                button.setTextColor(Color.BLACK);
                button.setBackgroundColor(0xFFd0d0d0);
                button.setTextSize(14);
                button.setText("閉じる");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Restoring first means any redraw queued by the two invalidate calls
                        // happens with the initial date already back in place.
                        UserDataManager.getInstance().recoverInitialSelectedDate();
                        MainActivity.activity.invalidateCalendarView();
                        MainActivity.activity.memoView.invalidate();

                        MemoEditDialog.this.onDismiss(getDialog());
                    }
                });
                layInner.addView(button);

            }
            {
                Button button=new Button(getActivity());
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                        (int)(122*scale), LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins((int)(5*scale),(int)(15*scale),(int)(5*scale),(int)(5*scale));
                button.setLayoutParams(params);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(0xFF3b9def);
                button.setTextSize(14);
                button.setText("保存");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // length() counts the characters now in the box: four passes, five or more
                        // shows an alert and leaves this dialog open with nothing saved.
                        if(edittextCalendarMemo.length()>4){
                            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                            builder.setMessage("カレンダー表示メモは4文字以内で入力してください");
                            builder.setNegativeButton("OK",new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.setCancelable(true);
                            AlertDialog dialog=builder.create();
                            dialog.show();

                        }else {
                            // All four fields go to the year, month and day captured when the view
                            // was built, each through its own DBManager call.
                            dbManager = DBManager.getInstance();
                            dbManager.setMyMemoWorkMemo(year, month, day, edittextWork.getText().toString());
                            dbManager.setMyMemoPrivateMemo(year, month, day, edittextPrivate.getText().toString());
                            dbManager.setMyMemoCalendarMemo(year, month, day, edittextCalendarMemo.getText().toString());
                            // Member choices are stored from the selector's current enabled array.
                            dbManager.setMyMemoMember(year, month, day, memberView.getEnabledMemberArray());
                            UserDataManager.getInstance().recoverInitialSelectedDate();
                            // Unlike the next-day button, this path restores the initial date
                            // before redrawing and closing.
                            MainActivity.activity.invalidateCalendarView();
                            MainActivity.activity.memoView.invalidate();

                            MemoEditDialog.this.onDismiss(getDialog());
                        }
                    }
                });
                layInner.addView(button);
            }

            layout.addView(layInner);
        }

        {
            // Wide button that saves, then moves the selection to the following day and opens a
            // fresh dialog for it.
            Button button=new Button(getActivity());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    (int)(254*scale), LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int)(20*scale),(int)(5*scale),(int)(5*scale),(int)(18*scale));
            button.setLayoutParams(params);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0xFF2261de);
            button.setTextSize(14);
            button.setText("保存して次の日も入力");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // This path checks and saves the same four fields as 保存. It does not restore
                    // the initial selected date, so the selection moves on to the next day.
                    if(edittextCalendarMemo.length()>4){
                        // Same four-character rule as 保存; return stops before any write or date
                        // change happens.
                        new AlertDialog.Builder(getActivity()).setMessage("カレンダー表示メモは4文字以内で入力してください").setNegativeButton("OK", null).show();
                        return;
                    }
                    dbManager=DBManager.getInstance();

                    dbManager.setMyMemoWorkMemo(year,month,day,edittextWork.getText().toString());
                    dbManager.setMyMemoPrivateMemo(year,month,day,edittextPrivate.getText().toString());
                    dbManager.setMyMemoCalendarMemo(year,month,day,edittextCalendarMemo.getText().toString());
                    dbManager.setMyMemoMember(year,month,day,memberView.getEnabledMemberArray());


                    // The next date is fetched one component at a time, each with an offset of 1
                    // from the edited date, from the same CalendarManager singleton.
                    CalendarManager calendarManager=CalendarManager.getInstance();
                    int nextYear=calendarManager.getRegularDateYear(year,month,day,1);
                    int nextMonth=calendarManager.getRegularDateMonth(year,month,day,1);
                    int nextDay=calendarManager.getRegularDateDay(year,month,day,1);
                    // The selection must change before the dialog is reopened, because
                    // onCreateView reads selected_year, selected_month and selected_day to pick
                    // the date it edits.
                    UserDataManager.getInstance().setSelectedDate(nextYear, nextMonth, nextDay);

                    // This dialog is closed first, and then MainActivity builds the next one.
                    MemoEditDialog.this.onDismiss(getDialog());
                    MainActivity.activity.reopenMemoEditDialog();

                }
            });
            layout.addView(button);
        }



        // A container focusable in touch mode can hold focus itself, which together with the
        // clearFocus calls keeps the text boxes from taking focus when the dialog opens.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        scrollView.addView(layout);


        // The scroll view, not layout, is returned as the dialog's root view.
        return scrollView;
    }
}
