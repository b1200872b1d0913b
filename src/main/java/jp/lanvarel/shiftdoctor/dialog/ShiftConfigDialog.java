/*
 * Edits one shift type, picked from DBManager's shift type list by the "index" argument, in a
 * title-less dialog. The name, description and start and end times are copied into fields and
 * labels. Tapping a time label opens a ShiftConfigTimeDialog that targets this fragment and writes
 * back through setStartTime or setEndTime. Save validates the input, writes it into the shared
 * shift object, commits it and reloads the list, then refreshes ShiftConfigActivity. Both cancel
 * and save clear the activity's showingDialog flag.
 */
package jp.lanvarel.shiftdoctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import jp.lanvarel.shiftdoctor.R;
import jp.lanvarel.shiftdoctor.ShiftConfigActivity;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;
import jp.lanvarel.shiftdoctor.util.Utils;
import jp.lanvarel.shiftdoctor.view.ShiftConfigColorView;

public class ShiftConfigDialog extends DialogFragment {

    final String TAG = "ShiftConfigDialog";
    int index;
    int colornum;
    String name;
    String desc;
    EditText nameEditText;
    EditText descriptionEditText;
    /**
     * This is the element of DBManager's array itself, so save changes it in place before the
     * commit.
     */
    DBRowShiftType shift;
    TextView startTimeText;
    TextView endTimeText;
    ShiftConfigColorView colorView;
    /**
     * An empty string means no time is set. The delete button resets both times to it, and save
     * tests their lengths.
     */
    String starttimestr = "";
    String endtimestr = "";
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content, so it is
        // done here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "index" argument must be set before showing. It indexes the array from
        // getShiftTypeList directly, so a value outside the array throws.
        index = getArguments().getInt("index");
        shift = DBManager.getInstance().getShiftTypeList()[index];
        name = shift.name;
        desc = shift.desc;
        colornum = shift.colornum;
        starttimestr = shift.starttime;
        endtimestr = shift.endtime;

        Utils.e("ShiftConfig",starttimestr+","+endtimestr);
        View rootView = inflater.inflate(R.layout.dialog_shift_config,null);
        nameEditText = (EditText)rootView.findViewById(R.id.edit_name);
        descriptionEditText = (EditText)rootView.findViewById(R.id.edit_description);
        startTimeText = (TextView)rootView.findViewById(R.id.text_start_time);
        endTimeText = (TextView)rootView.findViewById(R.id.text_end_time);
        colorView = (ShiftConfigColorView) rootView.findViewById(R.id.color_view);
        nameEditText.setText(name);
        descriptionEditText.setText(desc);
        startTimeText.setText(starttimestr);
        endTimeText.setText(endtimestr);

        // The colour view gets the same index as the edited shift.
        colorView.index = index;
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftConfigTimeDialog startTimeDialog = new ShiftConfigTimeDialog();
                Bundle args = new Bundle();
                startTimeDialog.setArguments(args);
                startTimeDialog.setCancelable(true);
                // The picker finds this dialog again through getTargetFragment, so setStartTime
                // and setEndTime reach this instance.
                startTimeDialog.setTargetFragment(ShiftConfigDialog.this, 0);
                // timeType 0 makes the picker write the start time; the end-time listener below
                // uses 1.
                args.putInt("timeType", 0);
                startTimeDialog.show(ShiftConfigActivity.activity.getSupportFragmentManager(), "ShiftConfigTimeDialog");

            }
        });

        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftConfigTimeDialog endTimeDialog = new ShiftConfigTimeDialog();
                Bundle args = new Bundle();
                endTimeDialog.setArguments(args);
                endTimeDialog.setCancelable(true);
                endTimeDialog.setTargetFragment(ShiftConfigDialog.this, 0);
                args.putInt("timeType", 1);
                endTimeDialog.show(ShiftConfigActivity.activity.getSupportFragmentManager(), "ShiftConfigTimeDialog");

            }
        });

        // Clears only the two times, on screen and in the fields. Nothing is stored until save
        // succeeds.
        rootView.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimeText.setText("");
                endTimeText.setText("");
                starttimestr = "";
                endtimestr = "";
            }
        });
        rootView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through onDismiss with the current dialog, then clears the activity's
                // showingDialog flag, the same as a successful save.
                ShiftConfigDialog.this.onDismiss(getDialog());
                ShiftConfigActivity.activity.showingDialog= false;
            }
        });

        rootView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name= nameEditText.getText().toString();
                desc = descriptionEditText.getText().toString();
                // The first failing rule shows its alert and the dialog stays open. An end time
                // without a start time is rejected, but a start time alone or no times at all
                // pass. The name must be 1 to 4 characters and the description at most 1000; e.g.
                // a name of 6 characters fails the third test.
                if(starttimestr.length() == 0 && endtimestr.length()>0){
                    Utils.showSimpleAlert(ShiftConfigDialog.this.getActivity(),null,"開始時間を入力してください");
                }else if(name.length() == 0){
                    Utils.showSimpleAlert(ShiftConfigDialog.this.getActivity(),null,"シフト名を入力してください");
                }else if(name.length() > 4) {
                    Utils.showSimpleAlert(ShiftConfigDialog.this.getActivity(),null,"シフト名は4文字以内で入力してください");
                }else if(desc.length() > 1000) {
                    Utils.showSimpleAlert(ShiftConfigDialog.this.getActivity(),null,"説明は1,000文字以内で入力してください");
                }else{
                    // The input reaches the shared shift object only after every check passes.
                    shift.name = name;
                    shift.desc = desc;
                    shift.starttime = starttimestr;
                    shift.endtime = endtimestr;
                    Log.e(TAG,shift.toString());
                    DBManager dbManager = DBManager.getInstance();
                    dbManager.commitShiftType(shift);
                    // The list is reloaded after the commit so that later lookups by index, and
                    // updateList below, see the saved values.
                    dbManager.initShiftTypeList();
                    ShiftConfigDialog.this.onDismiss(getDialog());
                    ShiftConfigActivity.activity.showingDialog= false;
                    ShiftConfigActivity.activity.updateList();
                }
            }
        });
        return rootView;
    }

    /**
     * Called back by the time picker. It sets both the field that save reads and the visible
     * label.
     */
    public void setStartTime(String time){
        starttimestr = time;
        startTimeText.setText(time);
    }
    public void setEndTime(String time){
        endtimestr = time;
        endTimeText.setText(time);
    }
}
