/*
 * Shows one site in a portrait WebView with a thin custom progress bar overlaid at the top. The
 * chrome client copies load progress into loadprogress and redraws the bar, and onPageFinished
 * forces it to 100. Same-site links load inside the view; other URLs are let through, then stopped
 * in onPageStarted and handed to an external app. After each page start and at each finish, the
 * page is scrolled down by 100 baseline units unless a touch has arrived since that page started;
 * dispatchTouchEvent and onPageStarted share the isTouched flag for this.
 */
package jp.lanvarel.shiftdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lanvarel.shiftdoctor.view.WebProgressBarView;

public class WebActivity extends Activity{
    public static WebActivity activity;

    WebProgressBarView progressBarView;
    /**
     * Percentage from 0 to 100, read by the progress bar view when it redraws.
     */
    public int loadprogress;
    WebView webView;
    TextView textView;

    /**
     * Set by any touch and cleared at each page start; while it is false the page keeps being
     * pinned to the scrolled position.
     */
    boolean isTouched = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Published first so the chrome client below can call setProgress through the static
        // reference.
        activity = this;

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.loadprogress = 0;

        this.webView = new WebView(this);
        this.webView.setWebViewClient( new ViewClient() );

        this.progressBarView = new WebProgressBarView(this);
        this.progressBarView.setBackgroundColor(Color.TRANSPARENT);

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                loadprogress = newProgress;
                // Window progress runs from 0 to 10000, so 100 percent maps to 10000.
                activity.setProgress(newProgress * 100);
                progressBarView.invalidate();
            }
        });
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.setContentView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.webView.loadUrl("http://app-info.example");

        // Added after the WebView as a 16-pixel-high strip, so it draws on top of the page.
        addContentView(this.progressBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 16));

    }

    /**
     * Matches only plain http with this exact host, ignoring case; https, subdomains and
     * scheme-less strings fail, since getScheme then returns another value or null.
     */
    private static boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme()) && "app-info.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        isTouched = true;
        return super.dispatchTouchEvent(event);
    }

    public final class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            if( isSiteUrl(url) ){
                view.loadUrl(url);
                return true;
            }else{
                return false;
            }
        }
        @Override
        public void onLoadResource(WebView view, String url) { // ロード中
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page restarts the auto-scroll until the next touch.
            isTouched = false;
            if (isSiteUrl(url)) { // okloading
                super.onPageStarted(view, url, favicon);
                setProgressBarIndeterminateVisibility(true);
            }
            else{
                // Pages outside the site open in an external browser
                view.stopLoading();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            // Keep the page scrolled past the header for 20 seconds unless the user touches it or
            // leaves the screen
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 200 passes of 100 ms each, ending early once the activity is finishing; the
                    // task starts for external URLs too, since it runs after both branches.
                    for (int i = 0; i < 200 && !isFinishing(); i++) {
                        try {
                            Thread.sleep(100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Recomputes the scale on every tick from the current display
                                    // width; at width 1080 the 100 units become 337 pixels.
                                    WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                                    Display display = windowManager.getDefaultDisplay();
                                    int displayWidthWithDecor = display.getWidth();
                                    double scale = (double)displayWidthWithDecor / 320;

                                    if(!isTouched)
                                        webView.scrollTo(0, (int)(100 * scale));
                                }
                            });
                        } catch (InterruptedException e) {
                        }
                    }
                    return null;
                }
            }.execute();
        }
        @Override
        public void onPageFinished(WebView view, String url) { // okloading
            // Sets the bar to full no matter what the last progress callback reported.
            loadprogress = 100;
            progressBarView.invalidate();
            setProgressBarIndeterminateVisibility(false);

            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int displayWidthWithDecor = display.getWidth();
            double scale = (double)displayWidthWithDecor / 320;

            // Same scroll as the background loop, applied once when the page finishes.
            if(!isTouched)
                webView.scrollTo(0, (int)(100 * scale));
        }
    }
}
