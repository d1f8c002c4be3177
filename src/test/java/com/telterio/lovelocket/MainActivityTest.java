/*
 * Drives MainActivity under Robolectric with native graphics. A content provider registered under
 * the media authority maps media Uris to files in external storage, so the test can write camera
 * and gallery photos itself and feed them back as results. Helpers tap a photo slot and pick a
 * dialog option, write solid-color JPEGs with an EXIF orientation, and send multi-pointer touch
 * events. Each test opens a fresh editor with frame position 1 chosen, then checks the photo a
 * slot shows, how touch changes it, the frame strip, or the size and pixel colors of the saved and
 * shared picture.
 */
package com.telterio.lovelocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.playslide.android.lovelockets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * What the editor does, run from its own views: add photos by camera and gallery, move them by
 * touch, change the frame, save and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Solid colors of the camera and gallery photos, and the color expected near the top edge of
	 * the picture under the chosen frame.
	 */
	static final int PHOTO1 = Color.BLUE, PHOTO2 = Color.GREEN;
	/**
	 * Prefix of the Uris the provider below answers; the last path segment is a file name in
	 * external storage.
	 */
	static final String MEDIA = "content://media/external/images/media/";
	static final int FRAME2 = Color.rgb(0xd8, 0x1b, 0x60);

	/**
	 * Stands in for the phone's media provider: content://media/.../NAME is the file NAME in external
	 * storage. Android turns the camera's file:// output into such a Uri by a scan_file call.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A one-column cursor with the DATA column that FileUtils.getFile reads; every query
			// gets exactly one row, whatever the projection or selection.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(),
					uri.getLastPathSegment()).getPath() });
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse(MEDIA + new File(path).getName()));
			return out;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	MainActivity activity;

	@Before
	public void openEditor() {
		// The provider is registered before the activity is built, so any media Uri resolved
		// during the test reaches it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Frame position 1 is chosen before the editor is created, as the picker would have done.
		AllScreen.setimagepo = 1;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void jpeg(File file, int width, int height, int color, int orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// EXIF is written after compression, into the file on disk, which is where the editor must
		// read the orientation from.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	/** Taps the slot and picks the dialog's option; returns the request it started. */
	Intent choose(int slot, int option) {
		activity.findViewById(slot).performClick();
		// The slot's click must have shown this dialog; its three items are used as 0 for the
		// camera, 1 for the gallery and 2 for a choice that starts nothing.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Add Photo!", dialog.getTitle());
		assertEquals(3, dialog.getItems().length);
		dialog.clickOnItem(option);
		return shadowOf(activity).getNextStartedActivity();
	}

	void takePhoto(int resultCode) throws Exception {
		Intent camera = choose(R.id.f1, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera request's EXTRA_OUTPUT Uri must resolve to temp.jpg in external storage; the
		// photo is written there before the result is sent.
		File out = FileUtils.getFile(activity, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), out);
		// A 300 by 200 photo tagged to be turned 90 degrees, so the slot should show it upright,
		// 266 by 400.
		jpeg(out, 300, 200, PHOTO1, ExifInterface.ORIENTATION_ROTATE_90);
		shadowOf(activity).receiveResult(camera, resultCode, null);
	}

	void pickPhoto() throws Exception {
		Intent chooser = choose(R.id.f2, 1);
		// The gallery option starts a chooser that wraps the ACTION_PICK request, and the result
		// is delivered against the chooser intent.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Orientation 1 means no turn, so this 200 by 300 photo only scales, to 400 by 600.
		jpeg(new File(Environment.getExternalStorageDirectory(), "picked.jpg"), 200, 300, PHOTO2, 1);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(MEDIA + "picked.jpg")));
	}

	static Bitmap shown(ImageView view) {
		// Null when the slot has no drawable; otherwise the slot is expected to hold a
		// BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void cameraPhotoFillsSlotOneScaledAndTurned() throws Exception {
		takePhoto(Activity.RESULT_OK);
		Bitmap photo = shown(activity.imageView1);
		// Turned, the photo is 200 by 300; scaling it to 400 high multiplies by 4/3, giving
		// 266.67, which is truncated to 266 wide.
		assertEquals(266, photo.getWidth());
		assertEquals(400, photo.getHeight());
		assertFalse(activity.f1.isClickable());
	}

	@Test
	public void cancelledCameraOrDialogLeavesSlotEmpty() throws Exception {
		takePhoto(Activity.RESULT_CANCELED);
		assertNull(shown(activity.imageView1));
		assertTrue(activity.f1.isClickable());

		// The third option starts no activity, so choose returns null and the slot stays empty and
		// clickable.
		assertNull(choose(R.id.f1, 2));
		assertNull(shown(activity.imageView1));
		assertTrue(activity.f1.isClickable());
	}

	@Test
	public void galleryPhotoFillsSlotTwo() throws Exception {
		pickPhoto();
		Bitmap photo = shown(activity.imageView2);
		assertEquals(400, photo.getWidth());
		assertEquals(600, photo.getHeight());
		assertFalse(activity.f2.isClickable());
	}

	@Test
	public void fileUriGivesItsOwnPath() {
		File file = new File(Environment.getExternalStorageDirectory(), "a.jpg");
		assertEquals(file, FileUtils.getFile(activity, Uri.fromFile(file)));
	}

	static void touch(View view, int action, float... xy) {
		// xy holds x,y pairs; pointer ids follow their order, so the first pair is pointer 0.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pressure and size are 1 and every other field is 0; the event goes to the slot, whose
		// touch handling moves the photo inside it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
	}

	@Test
	public void photoMovesScalesAndTurnsByTouch() throws Exception {
		takePhoto(Activity.RESULT_OK);
		// Idling first lets the work posted while the photo was added run before the touches
		// arrive.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView photo = activity.imageView1;
		touch(activity.f1, MotionEvent.ACTION_DOWN, 80, 200);
		touch(activity.f1, MotionEvent.ACTION_MOVE, 100, 230);
		touch(activity.f1, MotionEvent.ACTION_UP, 100, 230);
		// One finger moved from 80,200 to 100,230, so the photo is moved by 20 and 30.
		assertEquals(20, photo.getTranslationX(), 0.01);
		assertEquals(30, photo.getTranslationY(), 0.01);

		touch(activity.f1, MotionEvent.ACTION_DOWN, 60, 200);
		// The pointer index of the finger going down, here 1, is packed into the action bits above
		// ACTION_POINTER_INDEX_SHIFT.
		touch(activity.f1, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				60, 200, 100, 200);
		// The second finger moves from 40 right of the first to 80 below it: the spread goes from
		// 40 to 80, doubling the scale, and the angle goes from 0 to 90 degrees.
		touch(activity.f1, MotionEvent.ACTION_MOVE, 60, 200, 60, 280);
		assertEquals(2, photo.getScaleX(), 0.01);
		assertEquals(90, photo.getRotation(), 0.01);
	}

	@Test
	public void frameStripChangesTheOverlay() {
		activity.frambutton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Gallery strip = activity.gallery;
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.INVISIBLE, activity.savebutton.getVisibility());
		assertEquals(6, strip.getAdapter().getCount());
		assertTrue(strip.getWidth() >= activity.getResources().getDisplayMetrics().widthPixels);
		assertTrue(strip.getChildCount() >= 2);

		// Position 4 is the fifth frame, so the overlay becomes frames_5; a null view is enough
		// for the item click.
		strip.performItemClick(null, 4, 4);
		assertEquals(R.drawable.frames_5, shadowOf(activity.largeframeimage.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals(View.VISIBLE, activity.savebutton.getVisibility());
		assertEquals(View.VISIBLE, activity.frambutton.getVisibility());
	}

	/** Both photos sit under the frame, in a picture the size of rl. */
	void assertPicture(File file) {
		FrameLayout rl = activity.findViewById(R.id.rl);
		Bitmap picture = BitmapFactory.decodeFile(file.getPath());
		assertEquals(rl.getWidth(), picture.getWidth());
		assertEquals(rl.getHeight(), picture.getHeight());
		int w = picture.getWidth(), h = picture.getHeight();
		// Pixels are sampled where each layer should show: the frame's color 4 px below the top
		// middle, photo 1 at a quarter of the width and photo 2 at three quarters, both at half
		// height.
		assertColor(FRAME2, picture.getPixel(w / 2, 4));
		assertColor(PHOTO1, picture.getPixel(w / 4, h / 2));
		assertColor(PHOTO2, picture.getPixel(3 * w / 4, h / 2));
	}

	static void assertColor(int expected, int actual) {
		// Compares the blue, green and red bytes one at a time, each within 12; alpha is not
		// compared.
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 12);
		}
	}

	/**
	 * Adds a photo by each path, then taps the button; the task runs on a worker thread, as on a
	 * phone, and the picture's frame is drawn on the UI thread only.
	 */
	void tapWithBothPhotos(View button) throws Exception {
		takePhoto(Activity.RESULT_OK);
		pickPhoto();
		// Idle so that both results are handled before the frame background is wrapped.
		shadowOf(Looper.getMainLooper()).idle();
		final Thread ui = Thread.currentThread();
		final boolean[] drawnElsewhere = { false };
		// The wrapper draws the same background but records whether any draw call comes from a
		// thread other than the UI thread.
		activity.largeframeimage.setBackground(new LayerDrawable(
				new Drawable[] { activity.largeframeimage.getBackground() }) {
			@Override
			public void draw(Canvas canvas) {
				drawnElsewhere[0] |= Thread.currentThread() != ui;
				super.draw(canvas);
			}
		});
		ExecutorService worker = Executors.newSingleThreadExecutor();
		// The activity's AsyncTask work runs on this single worker thread instead of Robolectric's
		// default executor.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		button.performClick();
		worker.shutdown();
		// The main looper is idled while waiting, so the steps the task posts to the UI thread can
		// run and the task can finish.
		while (!worker.awaitTermination(10, TimeUnit.MILLISECONDS)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle runs whatever the task posted as it finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(drawnElsewhere[0]);
	}

	@Test
	public void saveWritesThePictureAndCloses() throws Exception {
		tapWithBothPhotos(activity.savebutton);
		// listFiles gives null if the folder was never made, which fails the length check below.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Love_Locket_PS").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("image\\d+\\.png"));
		assertPicture(saved[0]);
		assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsThePictureAsPng() throws Exception {
		tapWithBothPhotos(activity.sharebutton);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream Uri's path is read as a file path, and that file must be in the app's cache
		// directory.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(activity.getCacheDir(), file.getParentFile());
		assertPicture(file);
	}
}
