/*
 * Reads an image twice from its uri: once for its size only, then heavily subsampled to get an
 * average colour, and joins both into one text line.
 */
package io.bluemoon.fileuploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import io.bluemoon.utils.L;
import io.bluemoon.utils.UriUtil;

import java.io.InputStream;

/**
 * Facts of an image that the upload sends along.
 */
public class ImageInfo {

	/** "dominantColor,width,height": the average colour as RRGGBB hex and the size in px; null when unreadable */
	public static String getImageInfo(Context context, Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = UriUtil.toInputStream(context, uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
				return null;

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Sample size is the longer side over 64, e.g. 3000x2000 gives 46, so only a small
			// copy is decoded; the reported size still comes from bounds.
			opt.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 64);
			in = UriUtil.toInputStream(context, uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opt);
			if (bm == null)
				return null;

			Bitmap one = Bitmap.createScaledBitmap(bm, 1, 1, true);
			// Filtered scaling to 1x1 blends the pixels; the mask drops alpha and %06X zero-pads,
			// so 0x00FF00 on a 3000x2000 image gives "00FF00,3000,2000".
			int color = one.getPixel(0, 0) & 0xFFFFFF;
			return String.format("%06X", color) + "," + bounds.outWidth + "," + bounds.outHeight;
		} catch (Exception e) {
			L.p("getImageInfo error : " + e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
