/*
 * A full-screen WebView activity; onCreate builds the view, then calls the overridable show,
 * through which subclasses change the title or address.
 */
package com.telriro.nk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The article screen: shows the page of the "url" extra, titled by the "title" extra.
 */
public class Web_Content extends Activity {
	/**
	 * Package-visible; HomeTest reads it to learn the last loaded address.
	 */
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// Links open inside this screen.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// Runs after setContentView, so webView exists when an override of show calls super.
		show(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
	}

	protected void show(String url, String title) {
		setTitle(title);
		webView.loadUrl(url);
	}
}
