/*
 * Lets the user rename one member, chosen by the "index" argument, inside a title-less dialog.
 * onCreateView loads the current name from DBManager's member list at that index. Save validates
 * the text, writes it back to the same list entry and commits it. Both Save and Cancel clear
 * MemberConfigActivity.activity.showingDialog, and only Save also refreshes that activity's list.
 */
package jp.lanvarel.shiftdoctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import jp.lanvarel.shiftdoctor.MemberConfigActivity;
import jp.lanvarel.shiftdoctor.R;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMember;
import jp.lanvarel.shiftdoctor.util.Utils;

public class MemberConfigDialog extends DialogFragment {
    EditText nameEditText;

    /**
     * Holds the loaded name at first, then whatever text was read on the latest Save click,
     * including rejected text.
     */
    String name;
    int index;
    @Override
    public  Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Dialogに対する各種設定
        Window window = dialog.getWindow();
        // タイトル非表示
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // The title feature is requested here, before the dialog's content view is set, because
        // Android rejects requestFeature once content has been added.
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The caller must supply arguments containing "index", and it must be a valid position in
        // getMemberList().
        index = getArguments().getInt("index");
        name = DBManager.getInstance().getMemberList()[index].name;

        View rootView = inflater.inflate(R.layout.dialog_member_config, null);

        nameEditText = (EditText) rootView.findViewById(R.id.edit_name);
        nameEditText.setText(name);

        rootView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(getDialog());
                MemberConfigActivity.activity.showingDialog = false;
            }
        });
        rootView.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The text is read only when Save is pressed, so typing alone changes nothing
                    // in the database.
                    name = nameEditText.getText().toString();

                    // Empty names and names over 1000 characters each show an alert and return
                    // early, which leaves the dialog open for another try.
                    if(name.length() == 0) {
                        Utils.showSimpleAlert(getActivity(), null, "メンバー名を入力してください");
                        return;
                    }
                    if(name.length() > 1000) {
                        Utils.showSimpleAlert(getActivity(), null, "メンバー名は1,000文字以内で入力してください");
                        return;
                    }


                   DBManager db = DBManager.getInstance();
                   // Edits the list entry in place and then commits that same object, so the
                   // stored row and the in-memory entry change together.
                   DBRowMember member = db.getMemberList()[index];
                   member.name = name;
                   db.commitMember(member);

                // After the commit, the dialog closes, the activity's flag is cleared and its list
                // is redrawn so the new name appears.
                onDismiss(getDialog());
                MemberConfigActivity.activity.showingDialog = false;
                MemberConfigActivity.activity.updateList();

            }
        });
        return rootView;
    }

}
