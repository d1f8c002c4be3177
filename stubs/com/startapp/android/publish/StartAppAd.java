/*
 * Stand-in for the ad SDK's full-screen (interstitial) ad, which cannot be had here. It loads and
 * shows no ad: showAd only answers that none was shown.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public boolean showAd() {
		return false;
	}
}
