/*
 * Shows the registration agreement page in a full-screen dialog that hosts a WebView. The
 * constructor builds the page address once from app meta-data and a signature. initView looks up
 * the views and turns on JavaScript. updata sets the title, configures the WebView through
 * initWebView and loads the address, so it needs initView's lookups to have run first. A load
 * error swaps the WebView for an error layout, a certificate error stops the load behind an alert,
 * and a progress bar stays shown until loading reaches 100.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.sdk.net.utilss.MD5;

public class GrRegisterAgreementDialog extends GrFullScreenDialog {

	/**
	 * Built once in the constructor and loaded again on every updata call; it does not change for
	 * the dialog's life.
	 */
	private String REGISTER_AGREEMENT_URL;
	// 错误布局
	private View errorView;
	// 加载进度条
	private ProgressBar progressBar;
	// webView
	private WebView mWebView;
	// 返回键
	private TextView mBackBtn;
	// 标题
	private TextView mTitle;

	public GrRegisterAgreementDialog(Activity activity) {
		super(activity);
		int id = GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID");
		String gameId = id + "";
		String gameVersion = GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_GAME_VERSION");
		// An empty version or the literal text "null" falls back to "1.0.0", so both the signed
		// value and the query always carry a version.
		if (gameVersion.equals("") || gameVersion.equals("null")) {
			gameVersion = "1.0.0";
		}
		// The signature input is the id and the version joined with no separator; for example, id
		// 12 and version "2.1" give "122.1" as the MD5 input.
		String src = gameId + gameVersion;
		String sign = MD5.getMD5String(src);
		// Query values are joined in as plain text with no URL encoding, and the same id and
		// version that were signed are the ones sent.
		REGISTER_AGREEMENT_URL = GRSDK.getInstance().getDomains()
				+ "/user_protocol.php?gameid=" + gameId + "&gameversion="
				+ gameVersion + "&sign=" + sign;

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_register_agreement, null);
	}

	@Override
	protected void initView(View v) {
		progressBar = v.findViewById(R.id.gr_web_load_progress);
		errorView = v.findViewById(R.id.gr_game_error_layout);
		mWebView = v.findViewById(R.id.gr_webview_register_agreement);
		mBackBtn = v.findViewById(R.id.gr_title_bar_button_left);
		mTitle = v.findViewById(R.id.gr_title_bar_title);
		// A click on the back button reaches onClick below, which dismisses the dialog.
		mBackBtn.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.requestFocus();
		mWebView.setVerticalScrollBarEnabled(true);
	}

	@Override
	protected void updata(View v) {
		mTitle.setText(R.string.gr_register_agreement_title);
		// The error view, WebView and progress bar passed here are the ones found in initView.
		// Because initWebView hides the error layout and shows the WebView, each load starts from
		// a clean state even after an earlier error.
		initWebView(errorView, mWebView, progressBar, true);
		mWebView.loadUrl(REGISTER_AGREEMENT_URL);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			dismiss();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View errorLayout, final WebView webView,
			final ProgressBar progressBar, boolean flg) {
		// This runs before the null check, so the error layout ends up hidden even when there is
		// no WebView to set up.
		errorLayout.setVisibility(View.GONE);
		if (webView == null) {
			return;
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		// 设置默认的编码
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		// 禁止file链接的脚本访问其他本地内容
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
	
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 加载出错时显示错误布局
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The error layout stays in place of the WebView until initWebView runs again,
				// because that is the only place both visibilities are reset.
				errorLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView textView = errorLayout
						.findViewById(R.id.gr_error_desc);
				textView.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			// 显示证书错误信息
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				// The load does not go on: either button cancels it. The WebView waits until cancel
				// is called on the handler.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				// This default covers any primary error not matched below. The suffix is appended
				// in every case; for example, SSL_EXPIRED gives "The certificate has expired. The
				// page is not loaded."
				String message = "SSL Certificate error.";
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				}
				message += " The page is not loaded.";
				builder.setMessage(message);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				builder.create().show();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value from 0 to 99 keeps the bar visible, and 100 or anything outside that
				// range hides it. For example, 42 shows the bar and 100 hides it.
				if (newProgress >= 0 && newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
	}
}
