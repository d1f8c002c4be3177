package com.telterio.lovelocket;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the file behind an image Uri that the gallery hands back.
 */
public class FileUtils {

	/**
	 * A file:// Uri gives its own path; any other Uri gives the path in the ContentResolver's
	 * MediaStore DATA column, or null when the resolver has no row for it.
	 */
	public static File getFile(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// query gives null when no provider answers the Uri.
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read; an empty cursor gives null.
			return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}
}
