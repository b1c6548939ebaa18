/*
 * Shows the customer service page in a full screen dialog. initView finds the views, turns on
 * JavaScript and DOM storage and installs the page and progress clients. Each updata clears an
 * earlier error and loads the address kept in the SDK preferences, and the close button dismisses
 * the dialog.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.utils.ImageUtils;

/**
 * Full screen dialog that shows the online customer service page in a WebView.
 */
public class GrOnlineServiceDialog extends GrFullScreenDialog {

	private WebView mWebView;
	private View mCloseBtn;
	private ProgressBar mProgressBar;
	private View mErrorView;

	public GrOnlineServiceDialog(Activity activity) {
		super(activity);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_online_service, null);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView(View v) {
		mWebView = v.findViewById(R.id.gr_webview_online_service);
		mCloseBtn = v.findViewById(R.id.gr_online_close_btn);
		mProgressBar = v.findViewById(R.id.gr_web_load_progress);
		mErrorView = v.findViewById(R.id.gr_game_error_layout);
		mCloseBtn.setOnClickListener(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A wide viewport with overview mode scales the page to fit the dialog's width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Links open inside the dialog; a failed load swaps the page for the error layout.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mErrorView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				((TextView) mErrorView.findViewById(R.id.gr_error_desc)).setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar stays visible below 100: 40 shows it and 100 hides it, so it disappears
				// once the page has finished loading.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void updata(View v) {
		// Restores the page view before loading. Without this step, a failure on an earlier
		// opening would leave the error layout showing over the new page.
		mErrorView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		// contact_url of kf.php, stored at start by GrConnectSDK
		mWebView.loadUrl(ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_url"));
	}

	@Override
	public void onClick(View v) {
		// Only the close button has this listener in the shown code, so any other view does
		// nothing.
		if (v == mCloseBtn) {
			dismiss();
		}
	}
}
