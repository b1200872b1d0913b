/*
 * Builds a portrait-only member editing screen entirely in code: a header strip, then a scroll
 * view holding one MemberConfigView. Every height is scaled against a 320-pixel-wide baseline, so
 * sizes grow in proportion to the device width. The activity publishes itself through a static
 * field so other classes can reach it. On stop it asks MainActivity to reopen its memo edit dialog
 * whenever the static fromMemoDialog flag is set.
 */
package jp.lanvarel.shiftdoctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.lanvarel.shiftdoctor.view.MemberConfigHeaderView;
import jp.lanvarel.shiftdoctor.view.MemberConfigView;

public class MemberConfigActivity extends FragmentActivity implements DialogInterface.OnClickListener {
    /**
     * Set to the most recently created instance in onCreate and never cleared afterwards.
     */
    public static MemberConfigActivity activity;
    /**
     * Read in onStop; when true, MainActivity.activity must be non-null at that moment or the call
     * throws.
     */
    public static boolean fromMemoDialog = false;

    View mainView;
    public MemberConfigView memberConfigView;
    public boolean showingDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MemberConfigActivity.activity = this;
        this.setTitle("メンバー編集");

        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayWidthWithDecor = display.getWidth();
        int displayHeightWithDecor = display.getHeight();

        // Ratio of the real width to 320; a 1080-pixel-wide display gives 3.375, which makes the
        // header below 151 pixels tall.
        double scale = (double)displayWidthWithDecor / 320;

        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(outerLayout);

        MemberConfigHeaderView headerView = new MemberConfigHeaderView(this);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * scale));
        headerView.setLayoutParams(headerLayoutParams);
        outerLayout.addView(headerView);

        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)((double)displayHeightWithDecor - 45 * scale - getStatusBarHeight()));
        outerLayout.addView(scrollView);

        // アクティビティのコンテンツ領域のレイアウトを生成
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(innerLayout);

        memberConfigView = new MemberConfigView(this);
        LinearLayout.LayoutParams memberConfigViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        memberConfigView.setLayoutParams(memberConfigViewLayoutParams);
        // The view gets an explicit size of full display width by 2660 baseline units, e.g. 8977
        // pixels at scale 3.375, and the ScrollView scrolls through that height.
        innerLayout.addView(memberConfigView, displayWidthWithDecor, (int)(2660 * scale));
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(fromMemoDialog) {
            MainActivity.activity.reopenMemoEditDialog();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name; when no such resource exists the
        // identifier is 0 and the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public void updateList() {
        // Only asks the view to redraw; no layout pass or reload happens here.
        this.memberConfigView.invalidate();
    }

    /**
     * Dialog button presses arrive here and are ignored.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
