package com.calmedex.newapp.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the ad library's new-app ad (the library is not served): it shows no ad.
 */
public class CustomNewAppUtils {

	public static void showAddwC(Activity activity, int frequency, String url, FragmentManager manager) {
	}

	public static void setParentInFront(boolean inFront) {
	}
}
