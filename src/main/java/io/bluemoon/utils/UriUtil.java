/*
 * Resolves a file or content URI to a file path or an input stream. Either method handles a file
 * URI, or one without a scheme, by taking its path directly; other URIs go through the context's
 * content resolver.
 */
package io.bluemoon.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UriUtil {

	/** the file path of a file:// or content:// uri, or null */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A URI without a scheme, such as "/sdcard/a.jpg", is taken as a plain path.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null)
			return uri.getPath();

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			// A provider without the DATA column, or an empty result, leaves the method returning
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0)
					return cursor.getString(index);
			}
		} catch (Exception e) {
			L.p("UriUtil.getPath error : " + e);
		} finally {
			// Runs even after the return inside the try, so the cursor is closed on every path.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static InputStream toInputStream(Context context, Uri uri) throws FileNotFoundException {
		// Unlike getPath, a null uri is not checked here.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null)
			return new FileInputStream(uri.getPath());
		// The caller owns the returned stream and must close it.
		return context.getContentResolver().openInputStream(uri);
	}
}
