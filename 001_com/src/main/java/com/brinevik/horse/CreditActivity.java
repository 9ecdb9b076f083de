/*
 * Builds the screen in code from three Intent extras: navColor, titleColor and url. The two colors
 * go through Color.parseColor, and the web view loads url once the layout is set. The back control
 * finishes the activity, and the title text follows each title the page reports.
 */
package com.brinevik.horse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelio.tyh.R;

/**
 * The credit mall screen that Earnmoney.showGift opens: a bar in navColor with a back control and
 * the page's title in titleColor, above the page at url.
 */
public class CreditActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Color.parseColor throws if a color extra is missing or is not a color string such as
		// "#FF8800", so the caller must supply both colors.
		int titleColor = Color.parseColor(intent.getStringExtra("titleColor"));

		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(Color.parseColor(intent.getStringExtra("navColor")));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(this);
		back.setText(R.string.web_back);
		back.setTextColor(titleColor);
		back.setTextSize(18);
		back.setPadding(20, 20, 20, 20);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		final TextView title = new TextView(this);
		title.setTextColor(titleColor);
		title.setTextSize(18);
		bar.addView(title);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links load inside this web view rather than being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// Titles arrive only as the page loads, so the bar's title stays empty until the page
		// reports its first one.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		// Loading comes last, after setContentView, so the bar and its title view are in place
		// before any title callback.
		webView.loadUrl(intent.getStringExtra("url"));
	}
}
