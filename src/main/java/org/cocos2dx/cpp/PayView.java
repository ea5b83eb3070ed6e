/*
 * Opens a WebView on Config.payUrl and writes the outcome to Config.payResult, which the caller
 * reads after this screen ends.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The payment page of the game: shows Config.payUrl and leaves the answer in Config.payResult. A page
 * whose title tells of a payment made answers PAID and closes; closed otherwise, the answer is
 * NOT_PAID.
 */
public class PayView extends Activity {
	public static final int NOT_PAID = 0;
	public static final int PAID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loading, so a screen closed by Back, or before any page finishes, leaves
		// NOT_PAID rather than an older result.
		Config.payResult = NOT_PAID;
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				String title = view.getTitle();
				// Checked on every finished page, and the title may be null before a page sets
				// one.
				if (title != null && title.contains("支付成功")) {
					Config.payResult = PAID;
					finish();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(Config.payUrl);
	}
}
