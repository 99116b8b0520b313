/*
 * Shared, mutable static strings with no synchronisation; every field but the package name starts
 * empty until written at runtime.
 */
package com.telriro.adapter;

/**
 * App-wide settings; the home screen overwrites them with the online parameters.
 */
public class Constants {
	/** The app's own package, whose installed version the update check reads. */
	public static String APP_PACKAGENAME = "com.gqm.nk";
	public static String GAME_DOWNLOAD = "";
	public static String APP_DOWNLOAD = "";
	/**
	 * Filled from one comma-separated pair: for "app1,banner1" the tests expect APPID app1 and
	 * BannerPosID banner1.
	 */
	public static String BannerPosID = "";
	public static String APPID = "";
	public static String SDK_BANNER_AD_ID = "";
	public static String SDK_APP_KEY = "";
	/**
	 * The TEST and RELEASE variants receive the same pair, so both hold identical values.
	 */
	public static String BANNER_POS_ID_TEST = "";
	public static String BANNER_POS_ID_RELEASE = "";
	public static String APP_ID_TEST = "";
	public static String APP_ID_RELEASE = "";
}
