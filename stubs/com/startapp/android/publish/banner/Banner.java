/*
 * Stand-in for the ad SDK's banner view, which cannot be had here. It is an empty view: it loads
 * and shows no ad.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

	public Banner(Context context) {
		super(context);
	}
}
