package com.my.online.ads.dialog;

import android.app.Activity;

/**
 * Stand-in for the ad library's ad launcher (the library is not served): it shows no ad.
 */
public class CustomAdsUtils {

	/**
	 * Answers whether an ad was shown: never, so Back closes the app at once.
	 */
	public static boolean showAdd(Activity activity, int dialogType, String url, String appName,
			int frequency, int delay) {
		return false;
	}
}
