/*
 * An activity with one click handler that hands a URL to whichever app handles ACTION_VIEW.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gqm.nk.R;
import com.telriro.adapter.Constants;

/**
 * Says that a new version is out and offers the download of Constants.APP_DOWNLOAD.
 */
public class update_app extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app);
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads Constants.APP_DOWNLOAD at click time, so a later write still applies; if
				// no app can view the URI, startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_DOWNLOAD)));
			}
		});
	}
}
