/*
 * Builds the portrait-only shift editing screen in code: a header, then a scroll view holding one
 * ShiftConfigView. Unlike the other config screens, it uses the width and scale that MyApplication
 * stored in MainActivity at startup, so those fields must already be set. The instance is
 * published through a static field, and updateList lets other code trigger a redraw of the list.
 */
package jp.lanvarel.shiftdoctor;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.lanvarel.shiftdoctor.util.Utils;
import jp.lanvarel.shiftdoctor.view.ShiftConfigHeaderView;
import jp.lanvarel.shiftdoctor.view.ShiftConfigView;

public class ShiftConfigActivity extends FragmentActivity implements DialogInterface.OnClickListener {
    final String TAG = "ShiftConfigActivity";
    /**
     * Latest created instance; it is not cleared when the activity ends.
     */
    public static ShiftConfigActivity activity;

    public ShiftConfigView configView;
    public boolean showingDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ShiftConfigActivity.activity = this;
        this.setTitle("シフト編集");

        // Filled in by MyApplication.onCreate; on its fallback path the width is 320 and the scale
        // 1.0.
        int displayWidth = MainActivity.displayWidth;
        double scale = MainActivity.displayScale;

        // アクティビティのコンテンツ領域のレイアウト存在設定
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Opaque pale cream background behind the header and the list.
        layout.setBackgroundColor(0xfffdf9e3);
        setContentView(layout);

        ShiftConfigHeaderView headerView = new ShiftConfigHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * scale));
        headerView.setLayoutParams(layoutParams);
        layout.addView(headerView);

        ScrollView scrollView = new ScrollView(this);
        layout.addView(scrollView);

        // アクティビティのコンテンツ領域のレイアウトを生成
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(innerLayout);

        configView = new ShiftConfigView(this);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        configView.setLayoutParams(layoutParams2);
        // Fixed size of display width by 680 baseline units, which is 1530 pixels at scale 2.25.
        innerLayout.addView(configView, displayWidth, (int)(680 * scale));
    }

    public void updateList() {
        // Logs under the class tag, then only asks the view to repaint.
        Utils.e(TAG, "updateList()");

        this.configView.invalidate();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
