package com.my.online.ads;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the ad library's base activity (the library is not served): a plain FragmentActivity
 * that shows no ad.
 */
public class CustomAdsActivity extends FragmentActivity {
}
