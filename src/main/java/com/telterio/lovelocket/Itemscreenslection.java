package com.telterio.lovelocket;

import android.graphics.Bitmap;

/**
 * One cell of the frame picker grid: a thumbnail and its title.
 */
public class Itemscreenslection {
	/**
	 * Package-private fields, read directly by CustomGridViewAdapter.
	 */
	Bitmap image;
	String title;

	public Itemscreenslection(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}
}
