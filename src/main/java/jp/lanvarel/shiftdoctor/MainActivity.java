/*
 * Builds the whole main screen in code: a paging month calendar at the top, a bottom memo area
 * that switches between a scrolling text memo with a tab bar and a shift view, and a full-screen
 * web view that starts hidden, all layered with addContentView over a plain placeholder view.
 * onCreate sets up the analytics tracker and then runs the same setup as onNewIntent, which resets
 * the CalendarManager and UserDataManager singletons, rebuilds every view, may show a review
 * prompt and schedules memo reminder alarms. Calendar page views are kept in a static sparse array
 * and read back with selectedPage, the current pager position's offset from the middle position,
 * by the redraw and share methods. A static field exposes the running instance, and
 * storage-permission results are parked in flags that onResume acts on.
 */
package jp.lanvarel.shiftdoctor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowMyMemo;
import jp.lanvarel.shiftdoctor.dialog.MailDialog;
import jp.lanvarel.shiftdoctor.dialog.MemoEditDialog;
import jp.lanvarel.shiftdoctor.dialog.ReviewDialog;
import jp.lanvarel.shiftdoctor.util.CalendarManager;
import jp.lanvarel.shiftdoctor.util.Constants;
import jp.lanvarel.shiftdoctor.util.ImageCreator;
import jp.lanvarel.shiftdoctor.util.ShareManager;
import jp.lanvarel.shiftdoctor.util.Utils;
import jp.lanvarel.shiftdoctor.view.CalendarView;
import jp.lanvarel.shiftdoctor.view.MemoShiftView;
import jp.lanvarel.shiftdoctor.view.MemoView;
import jp.lanvarel.shiftdoctor.view.MyWebView;
import jp.lanvarel.shiftdoctor.view.TabView;
import jp.lanvarel.shiftdoctor.view.UserDataManager;

import timber.log.Timber;

public class MainActivity extends FragmentActivity implements DialogInterface.OnClickListener {

    /**
     * Values for the mode field; onKeyDown and dispatchTouchEvent change behaviour only while mode
     * is MODE_WEB, and onNewIntent always leaves it at MODE_MAIN.
     */
    public  static final int    MODE_MAIN = 0;
    public  static final int    MODE_WEB = 1;
    public  static final int    MODE_CONFIG = 2;

    /**
     * Assigned in onCreate and again in onNewIntent, so it holds the most recently set up instance
     * and is null before the first onCreate; dialogs shown here are attached through its fragment
     * manager.
     */
    public static MainActivity activity;
    public static MainActivity getInstance() {
        return activity;
    }

    CalendarViewPager   	mViewPager = null;
    View					mainView = null;
    CalendarFragmentPagerAdapter adapter = null;
    /**
     * Offset of the shown page from the middle pager position: 0 is the current month's page, and
     * onPageSelected recomputes it as position - maxpage/2, so position maxpage/2 + 2 gives 2.
     */
    public int				selectedPage = 0;
    /**
     * Pager index; starting at the middle of maxpage pages leaves room to swipe in both directions
     * from the current month.
     */
    int						selectedPosition = CalendarViewPager.maxpage/2;
    /**
     * Keyed by page offset (the same key selectedPage uses); replaced with an empty array on every
     * onNewIntent, so views from a previous setup are dropped.
     */
    public static SparseArray<CalendarView> calendarViewList;

    public int				mode;
    public TabView			tabView;
    public ImageView        memoBGImageView;

    /**
     * Layout sizes in this class are written in a 320-unit-wide design space and multiplied by
     * displayScale; calendarHeight is derived from displayHeight and displayScale in initPager.
     */
    public static int       calendarHeight;
    public static int       displayWidth;
    public static int       displayHeight;
    public static double    displayScale;

    public  MemoView        memoView;
    public ScrollView       memoScrollView;

    public MemoShiftView    memoShiftView;

    ImageCreator imageCreator;

    public MemoEditDialog memoEditDialog;

    public MyWebView webView;

    /**
     * Day offset carried by a reminder intent (0 or negative); addCalendarView negates it to
     * select the reminded day on the first calendar page.
     */
    int saved_notificationday;

    /**
     * Set when the launching intent came from a reminder, cleared once the first calendar page has
     * been registered and updated.
     */
    public boolean fromIntentAndNeedUpdate;

    /**
     * Set by onRequestPermissionsResult and consumed, then cleared, by onResume, which opens the
     * mail dialog or shows the save-error alert.
     */
    boolean shouldOpenShareDialog  = false;
    boolean shouldOpenShareErrorDialog = false;

    /**
     * False right after onNewIntent so the first onResume after setup skips its refresh; true
     * after any pause, which makes the next onResume re-check the current month.
     */
    public boolean fromOnPause;

    GoogleAnalytics analytics;
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Get shared GA tracker here.
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched locally and dispatched every 10 seconds.
        analytics.setLocalDispatchPeriod(10);
        tracker = analytics.newTracker(getString(R.string.ga_trackingId));
        tracker.enableExceptionReporting(true);
        //広告IDの収集を有効にする
       tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Initial launch and later intents share one setup path, so everything onNewIntent resets
        // is also what a fresh launch starts from.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        fromOnPause = false;
        fromIntentAndNeedUpdate = false;
        saved_notificationday = 0;

        CalendarManager calendar = CalendarManager.getInstance();
        calendar.updateCurrentDate();

        UserDataManager userDataManager = UserDataManager.getInstance();
        userDataManager.reset();

        selectedPage = 0;
        selectedPosition = CalendarViewPager.maxpage/2;

        // Every view below is sized from fixed portrait design dimensions, so orientation is
        // pinned before they are built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        imageCreator = new ImageCreator(this);

        // The constructed object is not kept; setupNotification reaches the database afterwards
        // through DBManager.getInstance().
        new DBManager(getApplicationContext());

        calendarViewList = new SparseArray<>();

        //メイン画面表示
        mainView = new View(this);
        // Later addContentView calls stack on top in call order: pager, memo background, underbar,
        // shift view, memo scroll view, tab bar, and finally the web view, which therefore covers
        // everything when made visible.
        mainView.setId(R.id.view_id);
        setContentView(mainView);
        // initPager must come before initTabViewAndMemoView so the memo area is drawn over the
        // pager, and the pager is created with selectedPosition already reset to the middle.
        initPager();
        initTabViewAndMemoView();

        showReviewDialog();

        initWebView();

        // Default 1 marks an intent that did not come from a reminder; reminders carry the stored
        // notificationday, which setupNotification only schedules when it is 0 or negative, so any
        // value other than 1, such as -1 or 0, is treated as a reminder launch.
        int nd = intent.getIntExtra("notificationday", 1);
        if(nd != 1) {
            fromIntentAndNeedUpdate = true;
            saved_notificationday = nd;

        }

        // Runs on every setup; an alarm rescheduled for the same day and hour reuses the same
        // request code and FLAG_UPDATE_CURRENT, so it replaces the earlier PendingIntent instead
        // of adding another.
        setupNotification();

        mode = MODE_MAIN;
    }

    public void setupNotification() {

        // Stored notificationday defaults to -1 (remind the day before) and notificationhour to
        // 20; a positive day value turns scheduling off entirely.
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        int notificationday = pref.getInt("notificationday", -1);
        int notificationhour = pref.getInt("notificationhour", 20);
        if(notificationday > 0) {
            return ;
        }

        //通知を制作する。最大31日先まで作っておく。　最大31個のPendingIntentが作られる。
        Intent intent = null;
        PendingIntent pendingIntent = null;
        Calendar calendar = null;
        AlarmManager alarmManager = null;
        CalendarManager cml = CalendarManager.getInstance();
        int nowyear = cml.getNowYear();
        int nowmonth = cml.getNowMonth();
        int nowday = cml.getNowDay();
        int datenumber = 0;
        String body = "";
        DBManager db = DBManager.getInstance();
        // Checks memo rows for today and the next 30 days, so at most 31 alarms come out of one
        // call.
        for (int i = 0; i < 31; i++) {
            DBRowMyMemo mm = db.findMyMemo(cml.getRegularDateYear(nowyear, nowmonth, nowday, i), cml.getRegularDateMonth(nowyear, nowmonth, nowday, i), cml.getRegularDateDay(nowyear, nowmonth, nowday, i));
            if (mm == null) {
                continue;
            }
            String alertdatestr = "";
            // -1 gives the 明日 (tomorrow) wording and 0 gives 今日 (today), matching the alarm firing
            // a day earlier or on the memo day itself.
            if (notificationday < 0) {
                alertdatestr = "明日";
            } else {
                alertdatestr = "今日";
            }

            // Days whose memo row exists but has both memo texts empty are skipped, so only days
            // with real content get an alarm.
            if (mm.workmemo.length() > 0) {
                if (mm.privatememo.length() > 0) {
                    body = alertdatestr + "の仕事＆プライベートメモに予定が登録されています";
                } else {
                    body = alertdatestr + "の仕事メモに予定が登録されています";
                }
            } else if (mm.privatememo.length() > 0) {
                body = alertdatestr + "のプライベートメモに予定が登録されています";
            } else {
                continue;
            }

            //アラームを出す日 = 予定日 + notificationday
            int year = cml.getRegularDateYear(nowyear, nowmonth, nowday, i+ notificationday);
            // Alarm day is the memo day shifted by notificationday; with -1, a memo found at i = 3
            // gives an alarm on day offset 2 at notificationhour o'clock.
            int month = cml.getRegularDateMonth(nowyear, nowmonth, nowday, i+ notificationday);
            int day = cml.getRegularDateDay(nowyear, nowmonth, nowday, i+ notificationday);
            calendar = Calendar.getInstance();
            // CalendarManager months are 1-based, as the month*100 date numbers here show, while
            // java.util.Calendar months are 0-based, hence month - 1.
            calendar.set(year, month - 1, day);
            calendar.set(Calendar.HOUR_OF_DAY, notificationhour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Calendar now = Calendar.getInstance();
            // Skips alarm times already passed; with notificationday -1 the memo at i = 0 maps to
            // yesterday and is always dropped.
            if (now.compareTo(calendar) > 0) {
                //今日以前なので、アラームを設定をしない。
                continue;
            }

            intent = new Intent(this, AlarmBroadcastReceiver.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("body", body);
            // Date packed as YYYYMMDD; the receiver gets it together with body and
            // notificationday.
            datenumber = 10000 * year + 100 * month + day;
            intent.putExtra("datenumber", datenumber);
            intent.putExtra("notificationday", notificationday);

            // Request code is the date number times 100 plus the hour, one code per day and hour;
            // it stays inside int range for years up to 2147.
            pendingIntent = PendingIntent.getBroadcast(this, 100 * datenumber + notificationhour, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the next onResume follows a real pause and should refresh.
        fromOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns right after onNewIntent, since the views were just rebuilt; the pending share
        // flags are also only handled past this point.
        if(!fromOnPause) {
            return;
        }
        CalendarManager calendar = CalendarManager.getInstance();
        UserDataManager userDataManager = UserDataManager.getInstance();
        int previousYear = calendar.getNowYear();
        int previousMonth = calendar.getNowMonth();
        calendar.updateCurrentDate();

        int shouldCurrentYear = calendar.getNowYear();
        int shouldCurrentMonth = calendar.getNowMonth();
        // When the month changed while paused (for example, resumed after midnight on the last day
        // of a month), the pager jumps back to the middle page and the 1st of the new month is
        // selected.
        if(previousYear!=shouldCurrentYear || previousMonth!=shouldCurrentMonth) {
            selectedPage = 0;
            selectedPosition = CalendarViewPager.maxpage/2 + selectedPage;
            mViewPager.setCurrentItem(selectedPosition);
            userDataManager.setSelectedDate(shouldCurrentYear,shouldCurrentMonth,1);
        }
        invalidateCalendarView();
        memoView.invalidate();
        memoShiftView.invalidate();
        tabView.invalidate();

        // Reached after the permission dialog closes; acting on the flags here rather than in
        // onRequestPermissionsResult opens the dialog once the activity is resumed.
        if(shouldOpenShareDialog) {
            shouldOpenShareDialog = false;
            openMailDialog();
        }
        if(shouldOpenShareErrorDialog) {
            shouldOpenShareErrorDialog = false;
            Utils.showSimpleAlert(this, "エラー", "カレンダー画像を保存できません");
        }
    }

    public void setTodayPage() {
        // Same jump as the month-change case in onResume, but selects today's day instead of the
        // 1st and does it unconditionally.
        CalendarManager calendar = CalendarManager.getInstance();
        UserDataManager userDataManager = UserDataManager.getInstance();
        calendar.updateCurrentDate();

        int shouldCurrentYear = calendar.getNowYear();
        int shouldCurrentMonth = calendar.getNowMonth();
        int shouldDay = calendar.getNowDay();
        selectedPage = 0;
        selectedPosition = CalendarViewPager.maxpage/2 + selectedPage;
        mViewPager.setCurrentItem(selectedPosition);
        userDataManager.setSelectedDate(shouldCurrentYear,shouldCurrentMonth,shouldDay);
        invalidateCalendarView();
        memoView.invalidate();
        tabView.invalidate();
    }


    //タブとテキストメモを表示し、メモ背景画像を調整
    public void showTabView() {
        // tabmode 0 is the text-memo layout: a 150-unit background sitting 49 units up so the
        // 49-unit tab bar shows beneath it.
        UserDataManager userDataManager = UserDataManager.getInstance();
        userDataManager.tabmode = 0;

        Bitmap bmp = imageCreator.getBitmap("memoarea.png");
        memoBGImageView.setImageBitmap(bmp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(( int )(320*MainActivity.displayScale), (int)(150*MainActivity.displayScale));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ( int )(49*MainActivity.displayScale);
        memoBGImageView.setLayoutParams(layoutParams);
        memoBGImageView.invalidate();
        tabView.setVisibility(View.VISIBLE);
        memoScrollView.setVisibility(View.VISIBLE);
        memoShiftView.setVisibility(View.INVISIBLE);
    }

    //下位カレンダー内のタブとテキストメモを非表示、行幅を調整
    public void hideTabView() {
        // tabmode 1 is the shift layout: the background grows to 198 units with no bottom margin,
        // taking over the tab bar's space while the tab bar and memo scroll view are hidden.
        UserDataManager userDataManager = UserDataManager.getInstance();
        userDataManager.tabmode = 1;

        Bitmap bmp = imageCreator.getBitmap("memoarea2.png");
        memoBGImageView.setImageBitmap(bmp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(( int )(320*MainActivity.displayScale), (int)(198*MainActivity.displayScale));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ( int )(0*MainActivity.displayScale);
        memoBGImageView.setLayoutParams(layoutParams);
        memoBGImageView.invalidate();
        tabView.setVisibility(View.INVISIBLE);
        memoScrollView.setVisibility(View.INVISIBLE);
        memoShiftView.setVisibility(View.VISIBLE);

    }

    //テキストメモ　タブビュー
    void initTabViewAndMemoView() {
        //タブバーの背景画像部分
        memoBGImageView = new ImageView(this);
        // Background spans 49 to 199 units from the bottom; the 8-unit underbar added next at
        // margin 191 covers 191 to 199, the top edge of that background.
        memoBGImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bmp = imageCreator.getBitmap("memoarea.png");
        memoBGImageView.setImageBitmap(bmp);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(( int )(320*MainActivity.displayScale), (int)(150*MainActivity.displayScale));
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp.bottomMargin = ( int )(49*MainActivity.displayScale);
        addContentView(memoBGImageView, flp);

        ImageView underbar = new ImageView(this);
        underbar.setScaleType(ImageView.ScaleType.FIT_XY);
        bmp = imageCreator.getBitmap("underbar.png");
        underbar.setImageBitmap(bmp);
        flp = new FrameLayout.LayoutParams(( int )(320*MainActivity.displayScale), (int)(8*MainActivity.displayScale));
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp.bottomMargin = ( int )(191*MainActivity.displayScale);
        addContentView(underbar, flp);

        memoShiftView = new MemoShiftView(this);
        memoShiftView.setBackgroundColor(Color.TRANSPARENT);
        flp = new FrameLayout.LayoutParams(( int )(320*MainActivity.displayScale), (int)(180*MainActivity.displayScale));
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp.bottomMargin = 0;
        addContentView(memoShiftView, flp);

        // Starts hidden because the initial layout is the text-memo mode that showTabView also
        // produces.
        memoShiftView.setVisibility(View.INVISIBLE);
        //メモビュー
        memoScrollView = new ScrollView(this);
        memoScrollView.setVerticalFadingEdgeEnabled(false);
        LinearLayout memoLayout = new LinearLayout(this);
        memoLayout.setOrientation(LinearLayout.VERTICAL);
        memoView = new MemoView(this);
        memoView.setBackgroundColor(Color.TRANSPARENT);
        // The memo view has a fixed 100-unit height inside a 127-unit scroll view placed 57 to 184
        // units from the bottom, inside the memo background.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (( int )(320*MainActivity.displayScale), (int)(100*MainActivity.displayScale));
        memoView.setLayoutParams(layoutParams);
        memoLayout.addView(memoView);
        memoScrollView.addView(memoLayout);
        flp = new FrameLayout.LayoutParams(( int )(320*MainActivity.displayScale), (int)(127*MainActivity.displayScale));
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flp.bottomMargin = ( int )(57*MainActivity.displayScale);
        addContentView(memoScrollView, flp);
        tabView =  new TabView(getApplicationContext());
        // Full-width bar pinned to the bottom, 49 units tall, the same height as the memo
        // background's bottom margin.
        flp = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, ( int )(49*MainActivity.displayScale));
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addContentView(tabView, flp);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if it is absent the result stays 0
        // and the calendar just gets that much taller.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    //カレンダー本体
    //calendarViewListにcalendarviewを追加
    void addCalendarView(int pageIndex, CalendarView view) {
        // Only the first registration after a setup (size becomes 1) applies the reminder offset;
        // for saved_notificationday -1 it passes 1, for 0 it passes 0, and replacing an existing
        // key never changes the size.
        calendarViewList.put(pageIndex, view);
        if(calendarViewList.size()==1) {
            view.setSelectedDayFromToday(saved_notificationday * -1);
            view.invalidate();
            memoView.invalidate();

            fromIntentAndNeedUpdate = false;
        }

    }

    //viewpager、adapterを初期化
    //、onpagechangelistenerを登録
    void initPager() {
        CalendarManager calendar = CalendarManager.getInstance();
        calendar.updateCurrentDate();

        mViewPager = new CalendarViewPager(this);
        mViewPager.setId(R.id.view_pager);
        // 199 units are the memo area plus tab bar (150 + 49); with displayScale 2, displayHeight
        // 1280 and a 50-pixel status bar, the calendar gets 1280 - 398 - 50 = 832 pixels.
        calendarHeight = displayHeight - (int)(199 * displayScale) - getStatusBarHeight();
        Timber.e("calendar height : %d", calendarHeight);
        Timber.e("display height ; %d", displayHeight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , calendarHeight);
        addContentView(mViewPager, layoutParams);

        FragmentManager fm = this.getSupportFragmentManager();
        adapter = new CalendarFragmentPagerAdapter(fm);

        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(selectedPosition);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ページのスクロール状態が変化した時に呼ばれるメソッド
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            // スクロール中に呼ばれるメソッド
            // パラメーター
            // position:現在表示してるページの位置
            // positionOffset:ページのオフセット（0～1）
            @Override

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {}
            // 新しいページが選択された時に呼ばれるメソッド
            @Override
            public void onPageSelected(int position) {
                // The newly selected page's CalendarView must already be in calendarViewList,
                // because the value from get is used without a null check; each page change resets
                // its selection to the 1st.
                selectedPosition = position;
                selectedPage = selectedPosition - CalendarViewPager.maxpage/2;
                CalendarView cv = calendarViewList.get(selectedPage);
                cv.setSelectedDayToFirst();
                cv.invalidate();
                memoView.invalidate();
            }
        });

    }

    //Web用意
    public void initWebView() {
        // Added last and kept GONE, so it sits above every other view and only shows once
        // showWebView runs.
        webView = new MyWebView(this);
        webView.setVisibility(View.GONE);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(webView, flp);
    }

    public void showWebView() {

        // Sends one screen view hit named with the shared prefix, then clears the screen name so
        // later hits are not tagged with it.
        tracker.setScreenName(Constants.screenNamePrefix+"WebView");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        tracker.setScreenName(null);

        webView.setVisibility(View.VISIBLE);

    }

    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    public void gotoNextCalendarPage() {
        // selectedPage briefly holds the raw pager index plus one; setCurrentItem fires
        // onPageSelected, which rewrites selectedPage as an offset from the middle.
        selectedPage = mViewPager.getCurrentItem();
        ++selectedPage;
        mViewPager.setCurrentItem(selectedPage);
    }


    public void openMemoEditDialog() {
        UserDataManager um = UserDataManager.getInstance();
        // Saving the selected date happens only on the first open; reopenMemoEditDialog skips it
        // so the date saved then is kept across reopenings.
        um.saveInitialSelectedDate();   //選択日を保存しておく。

        reopenMemoEditDialog();
    }

    public void reopenMemoEditDialog() {
        memoEditDialog = new MemoEditDialog();
        Bundle args = new Bundle();
        args.putInt("num", 1);
        memoEditDialog.setArguments(args);
        memoEditDialog.setCancelable(true);
        memoEditDialog.show(activity.getSupportFragmentManager(), "memoeditdialog");
    }

    public void saveScreenShot() {
        // The share and save methods all act on the page currently shown, looked up by its offset
        // key.
        ShareManager.saveToAlbum(this, calendarViewList.get(selectedPage));
    }

    public void invalidateCalendarView() {
        for(int i=0;i<calendarViewList.size();i++) {
            // Walks stored keys rather than a fixed range, since only pages that have been
            // registered are present.
            int n = calendarViewList.keyAt(i);
            CalendarView cv = calendarViewList.get(n);
            if(cv!=null) {
                cv.invalidate();
            }
        }
    }

    public void openMailDialog() {
        //Marshmallow対応で許可ダイアログをだす
        if(ShareManager.verifyStoragePermissions(this)==false) {
            return; //許可後、onRequestPermissionsResultとonResumeで再度呼び出される
        }

        MailDialog md = new MailDialog();
        Bundle args = new Bundle();
        args.putInt("num", 1);
        md.setArguments(args);
        md.setCancelable(true);
        // Shown without a title; cancelable, unlike the review dialog.
        md.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        md.show(activity.getSupportFragmentManager(), "maildialog");
    }

    public void sendMail() {
        ShareManager.sendWithMailImage(this, calendarViewList.get(selectedPage));
    }

    public void sendSMS() {
        ShareManager.sendWithMail(this, calendarViewList.get(selectedPage));
    }

    public void sendLine() {
        ShareManager.sendWithLine(this, calendarViewList.get(selectedPage));
    }

    public void sendLineWithImage() {
        ShareManager.sendWithLineImage(this, calendarViewList.get(selectedPage));
    }

    public void showReviewDialog() {

        // ReviewState 1 or 2 stops prompting for good; a first run with LastReviewDate 0 only
        // stores state 4 and today's date without showing anything.
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        int    reviewState =  pref.getInt("ReviewState", 0);

        CalendarManager cm = CalendarManager.getInstance();
        int todayDate = cm.getNowYear() * 10000 + cm.getNowMonth() * 100 + cm.getNowDay();
        int lastReviewDate = pref.getInt("LastReviewDate", 0);    //初期は0 YYYYMMDD

        if(reviewState==1 || reviewState == 2) {
            return ; //レビューしました
        }
        //初回起動日を保存
        if(lastReviewDate==0 ) {
            editor.putInt("ReviewState", 4);
            editor.putInt("LastReviewDate", todayDate);
            editor.apply();
            return ;
        }

        if(reviewState==4 ) {
            // In state 4 the dialog appears on every later day, at most once per day, because the
            // shown day is written back as LastReviewDate.
            if(lastReviewDate==todayDate) {
                //今日は表示済み
                return ;
            }
            ReviewDialog rd = new ReviewDialog();
            rd.setCancelable(false);
            rd.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            rd.show(activity.getSupportFragmentManager(), "reviewdialog");

            editor.putInt("LastReviewDate", todayDate);
            editor.commit();
            return ;
        }

        //最終表示日をもとに、表示するかどうかを定める
        //最終表示日 + 1week から
        if(lastReviewDate < todayDate) {
            // For any other state, the stored YYYYMMDD is split up and moved seven days with
            // Calendar, so month and year ends roll over: day 28 of a 30-day month becomes day 5
            // of the next month, and the dialog appears once today reaches that date.
            int year = lastReviewDate / 10000;
            int month = (lastReviewDate / 100) % 100;
            int day  = lastReviewDate % 100;
            Calendar c = Calendar.getInstance();
            c.set(year, month-1, day);
            c.add(Calendar.DATE, 7);  //一週間後

            int checkyyyymmdd = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);

            if(todayDate >= checkyyyymmdd) {
                //最終日から一週間すぎた場合、ダイアログを表示
                ReviewDialog rd = new ReviewDialog();
                rd.setCancelable(false);
                rd.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                rd.show(activity.getSupportFragmentManager(), "reviewdialog");

                editor.putInt("LastReviewDate", todayDate);
                editor.commit();
                return;
            }
        }
        //レビューダイアログは出しません
        return;
    }

    public void showReviewPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "jp.lanvarel.shiftdoctor"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Back in web mode first walks the web view's history and only then leaves web mode; in every
     * other mode the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //戻るボタンが押されたら
        if (keyCode == KeyEvent.KEYCODE_BACK && mode==MODE_WEB) {
            if (webView.canGoBack()) //WebView履歴が残っている場合
            {
                webView.goBack();     //一つ前のページに戻る
                return true;
            } else { //WebView履歴が無い場合
                mode = MODE_MAIN;
                hideWebView();
                return true;
            }
        }
        //戻るボタン以外の場合の親クラスの処理
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs before any child view gets the event, so every touch while in web mode sets the web
     * view's isTouched flag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mode==MODE_WEB) {
            webView.isTouched = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The body is empty, so dialog clicks delivered to this listener have no effect.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Timber.e("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the storage request is handled; results for other codes are ignored.
            case ShareManager.REQUEST_EXTERNAL_STORAGE: {
                // permissions and grantResults are parallel arrays; an empty result, such as a
                // cancelled request, sets neither flag, and results for other permissions are
                // ignored.
                for(int i=0;i<permissions.length;i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            shouldOpenShareDialog = true;
                        } else {
                            shouldOpenShareErrorDialog = true;
                        }
                    }
                }
                break;
            }
        }
    }
}
