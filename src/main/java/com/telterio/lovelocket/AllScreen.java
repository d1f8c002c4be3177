/*
 * Shows six bundled images in a grid, with a banner at the top and bottom, and records which one
 * the user taps before opening MainActivity. The tapped position goes into the static setimagepo,
 * which MainActivity reads in its onCreate to pick its starting frame, so the field must be set
 * before that activity starts. Shortly after the screen opens, a delayed check on
 * MenuScreen.adshow may start Crosspromation, depending on whether a given package is installed.
 */
package com.telterio.lovelocket;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.appphobia.cros.Crosspromation;
import com.playslide.android.lovelockets.R;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

public class AllScreen extends Activity {

	GridView gridView;
	ArrayList<Itemscreenslection> gridArray = new ArrayList<Itemscreenslection>();
	CustomGridViewAdapter customGridAdapter;
	/**
	 * Written on each grid tap and read by MainActivity as an index into its six-entry frame
	 * array, so it holds 0 to 5.
	 */
	public static int setimagepo;
	AllScreen allScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrennslectio);
		// Kept so the click listener below, where this refers to the listener, can hand the
		// activity to MenuScreen.fulladd.
		allScreen = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Bitmap bit1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sf1);
		Bitmap bit2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sf2);
		Bitmap bit3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sf3);
		Bitmap bit4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sf4);
		Bitmap bit5 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sf5);
		Bitmap bit6 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sf6);
		
		addStartAppBanners();
		// Items go in the order sf1 to sf6, so grid position i shows image i+1 and becomes frame
		// index i in MainActivity.
		gridArray.add(new Itemscreenslection(bit1, ""));
		gridArray.add(new Itemscreenslection(bit2, ""));
		gridArray.add(new Itemscreenslection(bit3, ""));
		gridArray.add(new Itemscreenslection(bit4, ""));
		gridArray.add(new Itemscreenslection(bit5, ""));
		gridArray.add(new Itemscreenslection(bit6, ""));
		gridView = (GridView) findViewById(R.id.gridView1);
		// Picks the item layout by display height in pixels: an 800-pixel-high screen uses
		// slection480 and a 320-pixel one uses row_grid.
		if (display.getHeight() >= 480) {
			customGridAdapter = new CustomGridViewAdapter(this,
					R.layout.slection480, gridArray);
		} else {
			customGridAdapter = new CustomGridViewAdapter(this,
					R.layout.row_grid, gridArray);
		}

		gridView.setAdapter(customGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MenuScreen.fulladd(allScreen);
				setimagepo = position;
				Intent intent = new Intent(AllScreen.this, MainActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so leaving MainActivity
				// does not come back to the grid.
				finish();

			}
		});

		// Runs on the main thread 200 ms after onCreate. Every branch clears MenuScreen.adshow, so
		// a true value is acted on once, and Crosspromation starts only when the flag was true and
		// the package lookup fails.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (MenuScreen.adshow) {
					if(isPackageInstalled("com.nevways.applock", getApplicationContext())){
						MenuScreen.adshow = false;

					}else{
					MenuScreen.adshow = false;
					Intent intent = new Intent(AllScreen.this, Crosspromation.class);
					startActivity(intent);
			
				}}
				else {
					MenuScreen.adshow = false;
				}

			}
		}, 200);

	}

	/**
	 * Reports presence by whether getPackageInfo succeeds; NameNotFoundException means the package
	 * is absent.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}
	
	/**
	 * Both banners go into the same R.id.allscreen layout, centred horizontally, one pinned to the
	 * top edge and one to the bottom.
	 */
	private void addStartAppBanners() {

		RelativeLayout mainLayout1 = (RelativeLayout)findViewById(R.id.allscreen);
		Banner startAppBanner1 = new Banner(this); 
		RelativeLayout.LayoutParams bannerParameters1 =
		  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mainLayout1.addView(startAppBanner1, bannerParameters1);
		
		RelativeLayout mainLayout11 = (RelativeLayout)findViewById(R.id.allscreen);
		Banner startAppBanner11 = new Banner(this); 
		RelativeLayout.LayoutParams bannerParameters11 =
		  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mainLayout11.addView(startAppBanner11, bannerParameters11);
		
	}

}
