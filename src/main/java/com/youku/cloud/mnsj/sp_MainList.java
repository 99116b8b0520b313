/*
 * Overrides show alone, so the WebView setup and the "url" extra come from Web_Content unchanged,
 * while the passed title is dropped.
 */
package com.youku.cloud.mnsj;

import com.telriro.nk.Web_Content;

/**
 * The video-search results: the page of the "url" extra, titled by the "googlekey" extra.
 */
public class sp_MainList extends Web_Content {
	@Override
	protected void show(String url, String title) {
		super.show(url, getIntent().getStringExtra("googlekey"));
	}
}
