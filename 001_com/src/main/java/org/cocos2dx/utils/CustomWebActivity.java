/*
 * Reads the checkUrl, jumpUrl, title and postUrl extras and shows the title above a
 * JavaScript-enabled web view. WebViewHelper.Handler is registered as window.handler before
 * postUrl loads. The WebViewClient sends matching links to an outside viewer. On each finished
 * page whose URL contains checkUrl, it runs a script that hands the page's html to that handler.
 */
package org.cocos2dx.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The web screen that WebViewHelper.showWebView opens: the title above the page at postUrl. When
 * the page reaches checkUrl its content goes to WebViewHelper.Handler; a link that contains one of
 * the "###"-separated jumpUrl parts opens outside, in the browser.
 */
public class CustomWebActivity extends Activity {
	private String mCheckUrl;
	private String[] mJumpUrls;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mCheckUrl = intent.getStringExtra("checkUrl");
		// Both jumpUrl and checkUrl must be present, or split and length fail. An empty part or an
		// empty checkUrl matches nothing; for example, "pay###" yields one part, "pay".
		mJumpUrls = intent.getStringExtra("jumpUrl").split("###");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(intent.getStringExtra("title"));
		title.setTextSize(20);
		layout.addView(title);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before the first load, so the script run in onPageFinished can reach
		// window.handler.
		webView.addJavascriptInterface(new WebViewHelper.Handler(), "handler");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				for (String jump : mJumpUrls) {
					if (jump.length() > 0 && url.contains(jump)) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						// Returning true stops this web view from loading the link; returning
						// false lets it load here.
						return true;
					}
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mCheckUrl.length() > 0 && url.contains(mCheckUrl)) {
					// Sends only the html element's inner content, not the html tag itself.
					view.loadUrl("javascript:window.handler.show(document.getElementsByTagName('html')[0].innerHTML);");
				}
			}
		});
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		webView.loadUrl(intent.getStringExtra("postUrl"));
	}
}
