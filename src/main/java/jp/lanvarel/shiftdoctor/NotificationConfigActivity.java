/*
 * Builds the portrait-only memo notification settings screen in code: a grey background, a header
 * strip, and a scroll view containing one NotificationConfigView. Every size is scaled against a
 * 320-pixel-wide baseline measured from the display here, not taken from MainActivity's stored
 * values. The activity stores itself in a static field so other classes can reach it.
 */
package jp.lanvarel.shiftdoctor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.lanvarel.shiftdoctor.view.NotificationConfigHeaderView;
import jp.lanvarel.shiftdoctor.view.NotificationConfigView;

public class NotificationConfigActivity extends FragmentActivity {
    /**
     * Holds the latest created instance; it is never reset.
     */
    public static NotificationConfigActivity activity;

    public NotificationConfigView configView;
    View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        NotificationConfigActivity.activity = this;
        this.setTitle("メモ通知設定");

        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayWidthWithDecor = display.getWidth();
        int displayHeightWithDecor = display.getHeight();
        // For example, a 720-pixel width gives 2.25, making the header 101 pixels tall.
        double scale = (double)displayWidthWithDecor / 320;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Opaque light grey in ARGB form.
        layout.setBackgroundColor(0xffeeeeee);
        setContentView(layout);

        NotificationConfigHeaderView headerView = new NotificationConfigHeaderView(this);
        LinearLayout.LayoutParams headerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * scale));
        headerView.setLayoutParams(headerViewLayoutParams);
        layout.addView(headerView);

        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)((double)displayHeightWithDecor - 45 * scale - getStatusBarHeight()));
        layout.addView(scrollView);

        // アクティビティのコンテンツ領域のレイアウトを生成
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(innerLayout);

        configView = new NotificationConfigView(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        configView.setLayoutParams(layoutParams2);
        // Fixed content height of 548 baseline units, or 1233 pixels at scale 2.25, so the scroll
        // view only scrolls when the screen is shorter than that.
        innerLayout.addView(configView, displayWidthWithDecor, (int)(548 * scale));
    }

    /**
     * Returns the status bar height in pixels from the platform resource, or 0 when the platform
     * defines none.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }
}
