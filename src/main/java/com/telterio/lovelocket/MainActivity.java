/*
 * Lets the user fill two photo slots over a decorative frame, move the photos, swap the frame, and
 * save or share the composed picture. Tapping a slot opens a camera-or-gallery dialog; selectImage
 * records the slot in setimagepossition before launching, and onActivityResult reads it to decide
 * which ImageView receives the scaled bitmap. The frame starts at index AllScreen.setimagepo and
 * can be replaced from a Gallery of thumbnails whose positions index the same pics array. Save and
 * share run in Saveimageprogresbar, whose worker thread renders R.id.rl through drawOnUiThread,
 * while the shared progress field is dismissed from the task and capture callbacks.
 */
package com.telterio.lovelocket;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.myandroid.views.MultiTouchListener;
import com.playslide.android.lovelockets.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.FutureTask;

public class MainActivity extends Activity {

	FrameLayout f1;
	FrameLayout f2;
	ImageView frambutton;
	ImageView savebutton;
	ImageView sharebutton;
	ImageView imageView1;
	ImageView imageView2;
	ImageView largeframeimage;

	Gallery gallery;
	File f;
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	protected static final int REQUEST_CAMERA = 111;
	protected static final int SELECT_FILE = 222;
	Bitmap m_bitmap1;

	String root;
	String fname;
	ProgressDialog progress;
	Bitmap bitmap;
	/**
	 * Slot awaiting a photo: 1 means imageView1 and f1, any other value means imageView2 and f2.
	 */
	int setimagepossition;
	String mImagename = "";
	/**
	 * Six frames indexed both by AllScreen.setimagepo and by the thumbnail Gallery position, which
	 * also has six entries, so valid indexes are 0 to 5.
	 */
	Integer[] pics = { R.drawable.frames_1, R.drawable.frames_2,
			R.drawable.frames_3, R.drawable.frames_4, R.drawable.frames_5,
			R.drawable.frames_6, };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Replaced by a fresh dialog in each Saveimageprogresbar.onPreExecute.
		progress = new ProgressDialog(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}

		gallery = (Gallery) findViewById(R.id.Gallery01);
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
				.getLayoutParams();
		// setMarginStart exists from API 17. Half a screen to the left puts the first thumbnail, which
		// the Gallery centres, near the left edge, with the others after it across the screen.
		mlp.setMarginStart(-(metrics.widthPixels / 2));

		frambutton = (ImageView) findViewById(R.id.frambtn);
		sharebutton = (ImageView) findViewById(R.id.sharebtn);
		savebutton = (ImageView) findViewById(R.id.savebtn);
		imageView1 = (ImageView) findViewById(R.id.imageset1);
		imageView2 = (ImageView) findViewById(R.id.imageset2);
		largeframeimage = (ImageView) findViewById(R.id.frameimage);
		f1 = (FrameLayout) findViewById(R.id.f1);
		f2 = (FrameLayout) findViewById(R.id.f2);

		imageView1.setOnTouchListener(new MultiTouchListener());
		imageView2.setOnTouchListener(new MultiTouchListener());
		// Uses the index chosen on the grid screen.
		largeframeimage.setBackgroundResource(pics[AllScreen.setimagepo]);

		// Each slot frame stays clickable until a photo lands in it, then onActivityResult turns
		// clicks off, so a slot is filled once.
		f1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				selectImage(1);

			}
		});
		f2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				selectImage(2);

			}
		});

		savebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// A new task per tap is needed because an AsyncTask instance can execute only
				// once.
				Saveimageprogresbar saveTask = new Saveimageprogresbar(
						"SAVE");
				saveTask.execute("");

			}
		});
		sharebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Saveimageprogresbar shareTask = new Saveimageprogresbar(
						"SHARE");
				shareTask.execute("");

			}
		});
		frambutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Showing the picker hides the three action buttons; picking a thumbnail restores
				// them.
				gallery.setVisibility(View.VISIBLE);
				frambutton.setVisibility(View.INVISIBLE);
				sharebutton.setVisibility(View.INVISIBLE);
				savebutton.setVisibility(View.INVISIBLE);
				gallery.setAdapter(new OverlaygrllyAdapter(MainActivity.this));

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				gallery.setVisibility(View.GONE);
				frambutton.setVisibility(View.VISIBLE);
				sharebutton.setVisibility(View.VISIBLE);
				savebutton.setVisibility(View.VISIBLE);
				// The thumbnail position selects the full-size frame at the same index.
				largeframeimage.setBackgroundResource(pics[position]);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the slot empty and clickable.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				// Finds temp.jpg, the file the camera intent was told to write, by scanning the
				// external storage root; if it is absent, f stays the directory, decoding returns
				// null, and the resulting exception is caught with the slot unchanged.
				f = new File(Environment.getExternalStorageDirectory()
						.toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				try {
					int rotation = 0;
					try {
						ExifInterface exif = new ExifInterface(
								f.getAbsolutePath());
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						// Only the three rotation tags are mapped; any other orientation, or a
						// failed EXIF read, leaves rotation at 0.
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotation = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotation = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotation = 270;
							break;
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

					m_bitmap1 = BitmapFactory.decodeFile(f.getAbsolutePath());
					// Scales to a width of 400 keeping the aspect ratio: a 3000x4000 photo gives
					// scale 0.1333 and height 533.
					double scale = 400.0 / m_bitmap1.getWidth();
					int scaledHeight = (int) (m_bitmap1.getHeight() * scale);
					m_bitmap1 = Bitmap.createScaledBitmap(m_bitmap1, 400, scaledHeight,
							true);
					Matrix matrix = new Matrix();

					// Rotation happens after scaling, so a 90-degree photo of 400x533 ends up
					// 533x400 in the slot.
					matrix.postRotate(rotation);

					if (setimagepossition == 1) {
						imageView1
								.setImageBitmap(Bitmap.createBitmap(m_bitmap1,
										0, 0, m_bitmap1.getWidth(),
										m_bitmap1.getHeight(), matrix, true));
						f1.setClickable(false);

					} else {
						imageView2
								.setImageBitmap(Bitmap.createBitmap(m_bitmap1,
										0, 0, m_bitmap1.getWidth(),
										m_bitmap1.getHeight(), matrix, true));
						f2.setClickable(false);
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}

			} else if (requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				try {
					f = FileUtils.getFile(this, selectedImageUri);

					m_bitmap1 = BitmapFactory.decodeFile(f.getAbsolutePath());
					double scale = 400.0 / m_bitmap1.getWidth();
					int scaledHeight = (int) (m_bitmap1.getHeight() * scale);
					m_bitmap1 = Bitmap.createScaledBitmap(m_bitmap1, 400, scaledHeight,
							true);
					// Gallery picks get an identity matrix, so no EXIF rotation is applied on this
					// path.
					Matrix matrix = new Matrix();

					if (setimagepossition == 1) {
						imageView1
								.setImageBitmap(Bitmap.createBitmap(m_bitmap1,
										0, 0, m_bitmap1.getWidth(),
										m_bitmap1.getHeight(), matrix, true));
						f1.setClickable(false);

					} else {
						imageView2
								.setImageBitmap(Bitmap.createBitmap(m_bitmap1,
										0, 0, m_bitmap1.getWidth(),
										m_bitmap1.getHeight(), matrix, true));
						f2.setClickable(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	private void selectImage(final int type) {
		final CharSequence[] options = { "Take Photo", "Choose from Gallery",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The slot is stored only for the two launch choices, so Cancel leaves the
				// previous value.
				if (options[item].equals("Take Photo")) {
					setimagepossition = type;
					Intent i = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size output to temp.jpg on external storage,
					// which the REQUEST_CAMERA branch reads back.
					i.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(i, REQUEST_CAMERA);
				} else if (options[item].equals("Choose from Gallery")) {
					setimagepossition = type;
					callGallery();

				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Renders R.id.rl to a view-sized ARGB bitmap and writes it as a timestamped PNG under
	 * Love_Locket_PS. Returns null if the PNG could not be written.
	 */
	public File captureImage() {

		Calendar cal = Calendar.getInstance();
		FrameLayout frame = (FrameLayout) findViewById(R.id.rl);
		// Bitmap matches the laid-out size of R.id.rl, so the saved PNG has the on-screen pixel
		// dimensions.
		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawOnUiThread(frame, canvas);
		File filepath = Environment.getExternalStorageDirectory();
		File dir = new File(filepath.getAbsolutePath() + "/Love_Locket_PS/");
		dir.mkdirs();
		// Millisecond timestamp makes each name distinct, for example image1700000000000.png.
		String fileName = "image" + cal.getTimeInMillis() + ".png";
		File file = new File(dir, fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			// A null return makes doInBackground report Failed.
			return null;
		}
		// The scan is requested once the file is written. Its callback dismisses the progress
		// dialog.
		MediaScannerConnection.scanFile(this, new String[] { file.getPath() },
				null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						progress.dismiss();
					}
				});
		return file;

	}

	/**
	 * Draws the view on the UI thread, which owns it, and waits until it is drawn; the save and
	 * share captures call this from their worker thread.
	 */
	private void drawOnUiThread(final View view, final Canvas canvas) {
		FutureTask<Void> draw = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				view.draw(canvas);
			}
		}, null);
		runOnUiThread(draw);
		try {
			// Blocks the calling thread until the draw finishes; a failure inside the draw is
			// rethrown wrapped in RuntimeException. Called on the UI thread, runOnUiThread runs
			// the task at once, so get does not wait forever.
			draw.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void callGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		// The chooser result arrives in onActivityResult under SELECT_FILE.
		startActivityForResult(Intent.createChooser(i, "Select File"),
				SELECT_FILE);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * action "SAVE" (compared ignoring case) saves the image. Any other value shares it.
	 */
	public class Saveimageprogresbar extends AsyncTask<String, String, String> {
		String action = "";

		public Saveimageprogresbar(String action) {
			this.action = action;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Assigned to the shared field, which captureImage's scan callback and shareBitmap
			// also dismiss.
			progress = new ProgressDialog(MainActivity.this);
			if (action.equalsIgnoreCase("SAVE")) {
				progress.setMessage("image saving....");

			} else {
				progress.setMessage("Loading....");
			}

			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {

			if (action.equalsIgnoreCase("SAVE")) {

				if (captureImage() == null) {
					return "Failed";
				}

			} else {

				shareBitmap(captureImage2(), mImagename);
			}

			return "Success";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// doInBackground returns "Success" unless the save could not write its PNG. Only the
			// save path shows the toast and leaves the screen.
			if (result.equalsIgnoreCase("Success")) {

				if (action.equalsIgnoreCase("SAVE")) {
					Toast.makeText(MainActivity.this, "Image Saved",
							Toast.LENGTH_SHORT).show();
					MenuScreen.fulladd(MainActivity.this);
					MainActivity.this.onBackPressed();
				}

			}
			progress.dismiss();

		}
	}

	private void shareBitmap(Bitmap bitmap, String fileName) {
		try {
			// The PNG goes to the app cache directory and is made world-readable so the receiving
			// app can open the file URI.
			File file = new File(getApplicationContext().getCacheDir(),
					fileName + ".png");
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			file.setReadable(true, false);
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("image/png");
			startActivity(intent);
			progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders R.id.rl the same way as captureImage but keeps the bitmap in memory and stores a
	 * timestamped name in mImagename for shareBitmap.
	 */
	public Bitmap captureImage2() {

		Calendar cal = Calendar.getInstance();
		FrameLayout frame = (FrameLayout) findViewById(R.id.rl);
		bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawOnUiThread(frame, canvas);
		File filepath = Environment.getExternalStorageDirectory();
		File dir = new File(filepath.getAbsolutePath() + "/PIPIMAGE/");
		dir.mkdirs();
		mImagename = "image" + cal.getTimeInMillis() + ".png";
		return bitmap;

	}
}
