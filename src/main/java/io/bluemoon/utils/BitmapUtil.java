/*
 * Bitmap helpers for loading images from uris, URLs and resources, for scaling, cropping, blurring
 * and rotating them, and for saving or downloading them to files. Uri loads mostly go through
 * UriUtil.toInputStream and BitmapFactory. Errors are mostly caught, logged with L.p and turned
 * into null, false or the input uri rather than thrown.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import io.bluemoon.values.Values_Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	public enum DownloadPath {
		/**
		 * The only destination folder for downloads, taken from Values_Common.
		 */
		SAVE_IMAGE(Values_Common.SAVE_IMAGE_PATH);

		public final String path;

		DownloadPath(String path) {
			this.path = path;
		}
	}

	/* ****************************************************************************************
	 * load
	 * ****************************************************************************************/

	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = UriUtil.toInputStream(context, uri);
			// Decodes at full resolution with no subsampling.
			return BitmapFactory.decodeStream(in);
		} catch (Throwable e) {
			L.p("getBitmapFromUri error : " + e);
			return null;
		} finally {
			close(in);
		}
	}

	public static Bitmap createBitmapFromURL(String url) {
		if (StringUtil.isEmpty(url))
			return null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 10 s to connect and 20 s between reads; a timeout ends in the catch
			// and gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			return BitmapFactory.decodeStream(new BufferedInputStream(conn.getInputStream()));
		} catch (Throwable e) {
			L.p("createBitmapFromURL error : " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static Drawable createDrawableToResID(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/** the drawable with its bounds set to sizeDp x sizeDp, for TextView.setCompoundDrawables */
	public static Drawable createDrawableToResID(Context context, int resId, int sizeDp) {
		Drawable d = createDrawableToResID(context, resId);
		int px = (int) DimUtil.getPxByDp(context, sizeDp);
		// Bounds are needed for setCompoundDrawables to draw it; both sides equal the dp size
		// converted to px.
		d.setBounds(0, 0, px, px);
		return d;
	}

	/* ****************************************************************************************
	 * size
	 * ****************************************************************************************/

	private static BitmapFactory.Options getBounds(Context context, Uri uri) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight without allocating pixels.
		opt.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = UriUtil.toInputStream(context, uri);
			BitmapFactory.decodeStream(in, null, opt);
		} catch (Throwable e) {
			L.p("getBounds error : " + e);
		} finally {
			close(in);
		}
		return opt;
	}

	public static boolean isBiggerThen(Context context, Uri uri, int width, int height) {
		BitmapFactory.Options opt = getBounds(context, uri);
		// True when either side is larger, e.g. 1200x500 against 1000x1000 counts as bigger.
		return opt.outWidth > width || opt.outHeight > height;
	}

	/** the image of uri scaled down to fit in width x height, keeping its ratio */
	public static Bitmap resizeBitmap(Context context, Uri uri, int width, int height) {
		BitmapFactory.Options bounds = getBounds(context, uri);
		int sample = 1;
		// Doubles the sample while halving again would still cover the target on both sides. For
		// 4000x3000 into 1000x1000: 2 passes (2000x1500), 4 fails (750 < 1000), so sample stays 2.
		while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height)
			sample *= 2;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		Bitmap bm = null;
		InputStream in = null;
		try {
			in = UriUtil.toInputStream(context, uri);
			bm = BitmapFactory.decodeStream(in, null, opt);
		} catch (Throwable e) {
			L.p("resizeBitmap error : " + e);
		} finally {
			close(in);
		}
		if (bm == null)
			return null;

		// The factor that fits both sides while keeping the ratio: min(1000/2000, 1000/1500) = 0.5
		// gives 1000x750; at 1 or more the decoded bitmap already fits and is returned as is.
		float scale = Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight());
		if (scale >= 1f)
			return bm;
		// Math.max keeps each side at least 1 px, since createScaledBitmap rejects a size of 0.
		return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)), Math.max(1, (int) (bm.getHeight() * scale)), true);
	}

	public static Bitmap resizeBitmap(Bitmap bm, int width, int height) {
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/** bm scaled so that its longer side is size */
	public static Bitmap resizeBitmap(Bitmap bm, int size) {
		// Scales from the longer side, so 800x600 with size 400 gives 400x300; a size over the
		// longer side enlarges.
		float scale = (float) size / Math.max(bm.getWidth(), bm.getHeight());
		return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)), Math.max(1, (int) (bm.getHeight() * scale)), true);
	}

	/* ****************************************************************************************
	 * shape
	 * ****************************************************************************************/

	/** the centre of bm with width / height = ratio */
	public static Bitmap cropCenterBitmap(Bitmap bm, float ratio) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int cw = w;
		// Starts from the full width; if the height this needs is taller than the image, it uses
		// the full height and narrows the width instead. E.g. 400x300 with ratio 1: ch 400 > 300,
		// so a 300x300 area is cut from x 50, y 0.
		int ch = (int) (w / ratio);
		if (ch > h) {
			ch = h;
			cw = (int) (h * ratio);
		}
		return Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
	}

	/** the centre square of bm cut to a circle, transparent outside */
	public static Bitmap createCircleBitmap(Bitmap bm) {
		int size = Math.min(bm.getWidth(), bm.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first so that SRC_IN then keeps the bitmap's pixels only where the
		// circle is opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square source area: 300x200 gives left 50, top 0.
		int left = (bm.getWidth() - size) / 2;
		int top = (bm.getHeight() - size) / 2;
		canvas.drawBitmap(bm, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** a blurred copy of bm (box blur of the given radius on a quarter-size copy) */
	public static Bitmap blur(Bitmap bm, int radius) {
		if (bm == null || radius < 1)
			return bm;
		// Blurring a quarter-size copy cuts the work about 16-fold; the output keeps this reduced
		// size.
		int w = Math.max(1, bm.getWidth() / 4);
		int h = Math.max(1, bm.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(bm, w, h, true);
		int[] pix = new int[w * h];
		small.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Separable blur: a horizontal pass into tmp, then a vertical pass back into pix, together
		// averaging a square window of side 2r+1.
		boxBlur(pix, tmp, w, h, radius, true);
		boxBlur(tmp, pix, w, h, radius, false);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only the pixels inside it, so
				// edge pixels average fewer neighbours: with r 15, pixel 0 averages 16.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = horizontal ? src[line * w + k] : src[k * w + line];
					// >>> avoids sign extension, so alpha stays within 0..255.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				// Each channel average is at most 255, so the shifts rebuild a valid ARGB int.
				dst[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/** the photo of uri turned upright as its EXIF orientation says (saved beside it), or uri itself */
	public static Uri cameraDegreeRevision(Activity activity, Uri uri) {
		try {
			String path = UriUtil.getPath(activity, uri);
			if (path == null)
				return uri;
			// Only the three plain rotations are handled; other EXIF values leave degree 0 and
			// return uri unchanged.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				degree = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				degree = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				degree = 270;
			if (degree == 0)
				return uri;

			Bitmap bm = BitmapFactory.decodeFile(path);
			Matrix m = new Matrix();
			m.postRotate(degree);
			// filter true smooths the rotated pixels; with the rotation matrix, createBitmap swaps
			// width and height for 90 and 270.
			Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			File f = new File(path.replaceAll("(\\.[^./]*)?$", "_r.jpg"));
			SaveBitmapToFileCache(rotated, f);
			return Uri.fromFile(f);
		} catch (Throwable e) {
			L.p("cameraDegreeRevision error : " + e);
			return uri;
		}
	}

	/* ****************************************************************************************
	 * files
	 * ****************************************************************************************/

	/** writes bm to f: PNG when it has transparency, else JPEG */
	public static void SaveBitmapToFileCache(Bitmap bm, File f) {
		if (bm == null || f == null)
			return;
		OutputStream out = null;
		try {
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			// PNG keeps transparency and ignores the quality value; opaque images are written as
			// JPEG at quality 90.
			if (bm.hasAlpha())
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			else
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			L.p("SaveBitmapToFileCache error : " + e);
		} finally {
			close(out);
		}
	}

	/** ".gif", ".png" or ".jpg" after the extension of url */
	public static String getImageFormatType(String url) {
		String lower = url.toLowerCase();
		// Cuts the query first, so "a.PNG?w=1" ends in ".png"; unknown extensions give ".jpg".
		int q = lower.indexOf('?');
		if (q >= 0)
			lower = lower.substring(0, q);
		if (lower.endsWith(".gif"))
			return ".gif";
		if (lower.endsWith(".png"))
			return ".png";
		return ".jpg";
	}

	/** downloads url into the folder of path; returns the file's path, or null */
	public static String DownloadImageFromUrl(String url, DownloadPath path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(path.path);
			dir.mkdirs();
			// The name comes from url.hashCode(), so the same URL always maps to the same file and
			// a new download overwrites it; the hash can be negative, giving names like
			// "Fandom_-12345.jpg".
			File f = new File(dir, "Fandom_" + url.hashCode() + getImageFormatType(url));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			// The whole body is copied in 8 KB chunks before the path is returned.
			return f.getAbsolutePath();
		} catch (Throwable e) {
			L.p("DownloadImageFromUrl error : " + e);
			return null;
		} finally {
			close(in);
			close(out);
			if (conn != null)
				conn.disconnect();
		}
	}

	/** true when the image of uri is a GIF with more than one frame */
	public static boolean hasFrameGif(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(UriUtil.toInputStream(context, uri));
			byte[] head = new byte[3];
			// GIF files begin with the bytes "GIF"; anything else, or a shorter stream, counts as
			// not animated.
			if (in.read(head) != 3 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F')
				return false;
			int frames = 0, prev = -1, c;
			// count graphic control extensions (0x21 0xF9): one per frame
			while ((c = in.read()) != -1) {
				// Returns as soon as a second marker is seen, so the rest of the stream is not
				// read.
				if (prev == 0x21 && c == 0xF9 && ++frames > 1)
					return true;
				prev = c;
			}
			return false;
		} catch (Throwable e) {
			return false;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		// Swallows the IOException so a failing close in a finally block cannot hide the result or
		// the first error.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
