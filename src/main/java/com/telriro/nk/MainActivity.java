/*
 * The launcher activity places a Home_Frame2 fragment in the window's content view.
 */
package com.telriro.nk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: hosts the home screen.
 */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment is restored, and adding again would
		// stack a second.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new Home_Frame2()).commit();
		}
	}
}
