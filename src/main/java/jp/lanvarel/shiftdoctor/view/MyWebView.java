package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.lanvarel.shiftdoctor.MainActivity;
import jp.lanvarel.shiftdoctor.util.Constants;

/**
 * Web view of the 取り込み tab, laid over the app by MainActivity. Its pages open inside it, and
 * each one is scrolled past the site's header unless the user has touched the view.
 */
public class MyWebView extends WebView {
	/**
	 * Set by MainActivity on any touch while the view is shown; cleared when a page starts.
	 */
	public boolean isTouched = false;

	public MyWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isTouched = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!isTouched) {
					scrollTo(0, (int) (100 * MainActivity.displayScale));
				}
			}
		});
		loadUrl(Constants.newJobURL);
	}
}
