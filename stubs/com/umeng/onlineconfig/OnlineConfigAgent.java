package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Stand-in for Umeng's online-parameter SDK, which no registry here serves. There is no server:
 * the parameters are the ones kept in the app's SharedPreferences "online_config", where a run
 * puts them; one that is not set is "".
 */
public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/**
	 * Empty here, whereas the Umeng SDK would fetch parameters in the background.
	 */
	public void updateOnlineConfig(Context context) {
	}

	public String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
	}

	public void setDebugMode(boolean debug) {
	}
}
