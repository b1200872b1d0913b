/*
 * Shows a DialogFragment with an optional title and message and a single OK button whose clicks go
 * to the host activity. Callers set the public title and message before show, as
 * Utils.showSimpleAlert does. Both are kept in the instance-state bundle, so a recreated dialog
 * keeps its text.
 */
package jp.lanvarel.shiftdoctor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class SimpleAlertDialog extends DialogFragment {

	public String title = null;
	public String message = null;

	DialogInterface.OnClickListener mListener;
	
	/**
	 * The framework recreates fragments through this no-argument constructor; the fields are then
	 * refilled from the saved bundle in onCreateDialog.
	 */
	public SimpleAlertDialog() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("message", message);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
		}
		FragmentActivity activity = getActivity();
		try {
			// The host activity must implement DialogInterface.OnClickListener; otherwise a
			// ClassCastException naming the activity is thrown while the dialog is built.
			mListener = (DialogInterface.OnClickListener) activity;
		} catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogInterface.OnClickListener");
		}

        // Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add action buttons
		builder.setPositiveButton("OK", mListener);
		// A null title or message is simply left out of the dialog.
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {			
			builder.setMessage(message);
		}
        
        return builder.create();
	}


}
