package com.my.online.ads.dialog;

/**
 * Stand-in for the ad library's ad dialog (the library is not served): only the kinds of ad that
 * MainActivity asks for.
 */
public class AdDialogFragment {

	public static final int DIALOG_OPEN = 1;

	public static final int DIALOG_WELCOME = 2;

	public static final int DIALOG_CLOSE = 3;
}
