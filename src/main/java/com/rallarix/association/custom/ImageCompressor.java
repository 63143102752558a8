package com.rallarix.association.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Reads a picture scaled down so that its longer side is at most maxSize pixels, keeping its
 * proportions, before it is saved and uploaded.
 */
public class ImageCompressor {

	/**
	 * Reads the picture from path, or from uri when path is null. config is the pixel format
	 * (null: the decoder's default). With enlarge set, a smaller picture is scaled up to maxSize;
	 * otherwise it keeps its size. Returns null when the picture cannot be read.
	 */
	public static Bitmap compress(String path, Uri uri, Context context,
			Bitmap.Config config, int maxSize, boolean enlarge) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(path, uri, context, bounds);
		int longer = Math.max(bounds.outWidth, bounds.outHeight);
		if (longer <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Power-of-two subsampling first, so a large photo is never decoded in full.
		options.inSampleSize = 1;
		while (longer / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		if (config != null) {
			options.inPreferredConfig = config;
		}
		Bitmap bitmap = decode(path, uri, context, options);
		if (bitmap == null) {
			return null;
		}
		longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer == maxSize || (longer < maxSize && !enlarge)) {
			return bitmap;
		}
		float scale = (float) maxSize / longer;
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	private static Bitmap decode(String path, Uri uri, Context context, BitmapFactory.Options options) {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (uri == null || context == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
