/*
 * Checks the frame picker under Robolectric: each test resolves the launcher intent, asserts that
 * it names AllScreen, and builds that activity through setup. The tests then count the grid cells
 * and banner children, advance the main looper so the cross-promotion can start, or click a cell
 * and build the editor from the intent the picker started. MenuScreen.adshow is static and carries
 * over from one opening to the next, so the cross-promotion test sets it before each run it
 * expects to promote.
 */
package com.telterio.lovelocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.appphobia.cros.Crosspromation;
import com.playslide.android.lovelockets.R;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The frame picker: the launcher opens it, it opens the cross-promotion once, and a tapped frame
 * opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreenTest {

	AllScreen open() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(AllScreen.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		return Robolectric.buildActivity(AllScreen.class, launch).setup().get();
	}

	@Test
	public void launcherOpensPickerWithSixFramesAndTwoBanners() {
		AllScreen picker = open();
		GridView grid = picker.findViewById(R.id.gridView1);
		assertEquals(6, grid.getChildCount());
		ViewGroup allscreen = picker.findViewById(R.id.allscreen);
		int banners = 0;
		for (int i = 0; i < allscreen.getChildCount(); i++) {
			banners += allscreen.getChildAt(i) instanceof Banner ? 1 : 0;
		}
		assertEquals(2, banners);
	}

	Intent promotionAfterOpening() {
		AllScreen picker = open();
		// Idling the main looper for 200 ms runs the work posted within that time; the next
		// assertion expects adshow to be cleared by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(MenuScreen.adshow);
		return shadowOf(picker).getNextStartedActivity();
	}

	@Test
	public void crossPromotionOpensOnceUnlessApplockIsInstalled() {
		MenuScreen.adshow = true;
		assertEquals(Crosspromation.class.getName(), promotionAfterOpening().getComponent().getClassName());
		// adshow stays false after the first opening, so the second opening starts nothing.
		assertNull(promotionAfterOpening());

		MenuScreen.adshow = true;
		PackageInfo applock = new PackageInfo();
		applock.packageName = "com.nevways.applock";
		// With a package of this name installed, the picker starts nothing even though adshow is
		// true again.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(applock);
		assertNull(promotionAfterOpening());
	}

	@Test
	public void tappedFrameOpensEditorWithIt() {
		AllScreen picker = open();
		GridView grid = picker.findViewById(R.id.gridView1);
		// Position 2 is the third cell, which is why the editor's frame background must come from
		// frames_3.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(picker.isFinishing());
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
		assertEquals(R.drawable.frames_3,
				shadowOf(activity.largeframeimage.getBackground()).getCreatedFromResId());
	}
}
