/*
 * Hosts a WebView with JavaScript and DOM storage for the pay page. http and https navigation
 * stays inside the view, and any other scheme goes to the system as an ACTION_VIEW intent. The
 * close button finishes the activity, and onDestroy removes the view from its parent and then
 * destroys it.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavio.mobile.base.R;
import com.solsavio.mobile.log.Log;

/**
 * H5 充值页面: loads the "pay_url" extra that GrPayDialog got from the server.
 */
public class GrWebReActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GrWebReActivity";
	private WebView mWebView;
	private View mCloseBtn;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gr_web_recharge);
		mWebView = findViewById(R.id.gr_web_recharge);
		mCloseBtn = findViewById(R.id.gr_web_recharge_close);
		mCloseBtn.setOnClickListener(this);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// Returning false lets the WebView load ordinary web links itself.
					return false;
				}
				// Pay pages hand over to the wallet app through its own scheme (alipays://, weixin://).
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					Log.e(TAG, "no app for " + url);
				}
				// Returning true in both branches keeps the WebView from trying to load a non-web
				// scheme.
				return true;
			}
		});

		String payUrl = getIntent().getStringExtra("pay_url");
		Log.i(TAG, "order_id : " + getIntent().getStringExtra("order_id") + " , pay_url : " + payUrl);
		// Without the extra, nothing is loaded and the page stays blank.
		if (payUrl != null) {
			mWebView.loadUrl(payUrl);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Detached first so the page stops before the WebView is destroyed.
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		mWebView.destroy();
		super.onDestroy();
	}
}
