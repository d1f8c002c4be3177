/*
 * Supplies MainActivity's frame-picker Gallery with six thumbnails, sf1 to sf6, so position i
 * matches pics[i] there. Each getView builds an ImageView sized by the display's pixel dimensions
 * and backed by the theme's gallery item background.
 */
package com.telterio.lovelocket;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.playslide.android.lovelockets.R;

public class OverlaygrllyAdapter extends BaseAdapter {
	private boolean isBig = false;
	private Context ctx;
	int imageBackground;

	Integer[] pics = { R.drawable.sf1, R.drawable.sf2, R.drawable.sf3,
			R.drawable.sf4, R.drawable.sf5, R.drawable.sf6 };

	public OverlaygrllyAdapter(Context c) {
		ctx = c;
		TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
		// Falls back to resource id 1 when the theme lacks galleryItemBackground; recycle must
		// follow the read.
		imageBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
		a.recycle();
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new view.
		ImageView iv = new ImageView(ctx);
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		iv.setImageResource(pics[position]);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// For example, 1280x800 gets 300x270, 720x1280 gets 160x130, and 480x800 falls through to
		// 130x100.
		if(display.getWidth() >=1024 && display.getWidth() <= 1280 && display.getHeight() >= 600 && display.getHeight() <= 2000){
			iv.setLayoutParams(new Gallery.LayoutParams(300,270));
		}else if (display.getWidth() >=700 && display.getWidth() <= 800 && display.getHeight() >= 1200 && display.getHeight() <= 1300){
			iv.setLayoutParams(new Gallery.LayoutParams(160,130));
		}else {
			iv.setLayoutParams(new Gallery.LayoutParams(130,100));
		}
		
		iv.setBackgroundResource(imageBackground);
		return iv;
	}
}
