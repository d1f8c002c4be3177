package com.telterio.lovelocket;

import android.app.Activity;

import com.startapp.android.publish.StartAppAd;

/**
 * App-wide ad state: the cross-promotion flag that the first frame picker reads, and the
 * full-screen ad shown between screens.
 */
public class MenuScreen {
	/**
	 * True when the app starts, so the first frame picker opens the cross-promotion once.
	 */
	public static boolean adshow = true;

	/**
	 * Each call builds a new ad on the given Activity; nothing is kept between calls.
	 */
	public static void fulladd(Activity activity) {
		new StartAppAd(activity).showAd();
	}
}
