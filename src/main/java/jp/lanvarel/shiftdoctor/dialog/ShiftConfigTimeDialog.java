package jp.lanvarel.shiftdoctor.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class ShiftConfigTimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
    public int timeType;
    public ShiftConfigDialog parentDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Always opens at 10:00 whatever time is set; 12 or 24 hour mode follows the device
        // setting. Type and parent come from the arguments and the target fragment, which survive
        // recreation.
        timeType = getArguments().getInt("timeType");
        parentDialog = (ShiftConfigDialog) getTargetFragment();
        return new TimePickerDialog(getActivity(), this, 10, 0, DateFormat.is24HourFormat(getActivity()));
    }
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if(timeType == 0){
            // Tens and units are written separately to zero-pad, e.g. hour 9, minute 5 gives
            // "09:05".
            parentDialog.setStartTime(""+(hour/10)+(hour%10)+":"+(minute/10)+(minute%10));
        }else{
            parentDialog.setEndTime(""+(hour/10)+(hour%10)+":"+(minute/10)+(minute%10));
        }

    }
}
