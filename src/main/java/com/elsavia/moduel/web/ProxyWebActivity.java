/*
 * Opens a web page in its own activity: openWebView passes the URL as the "url" extra, and the
 * gift and main-page helpers take their URLs from the account data of the last login. onCreate
 * builds a full-screen WebView with scripts enabled and exposes GetPwsList to them.
 */
package com.elsavia.moduel.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elsavia.local.SdkSession;
import com.elsavia.moduel.h5.GetPwsList;
import com.elsavia.moduel.login.AccountEntry;

/**
 * Shows the page given as the extra "url" in a WebView that carries GetPwsList for its script.
 */
public class ProxyWebActivity extends Activity {

	public static void openWebView(Activity activity, String url) {
		Intent intent = new Intent(activity, ProxyWebActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/** 礼包页面 */
	public static void openGiftHtml(Activity activity) {
		AccountEntry entry = SdkSession.getInstance().getAccountEntry();
		// The URL comes from the "gwu" value the login answer stored in the account entry.
		openWebView(activity, entry.giftWebUrl);
	}

	/** 主页 */
	public static void openWap(Activity activity) {
		AccountEntry entry = SdkSession.getInstance().getAccountEntry();
		// The URL comes from the "mwu" value the login answer stored in the account entry.
		openWebView(activity, entry.mainWebUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		WebSettings settings = webView.getSettings();
		// Scripts must run, or the page could not call the GetPwsList object added below.
		settings.setJavaScriptEnabled(true);
		// Links open inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// Page scripts reach the object through the global name "GetPwsList".
		webView.addJavascriptInterface(new GetPwsList(this, webView), "GetPwsList");
		// The URL is read from the extra that openWebView sets.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
