/*
 * Downsamples a picture by a power-of-two factor so its longest side is at most MAX_SIZE,
 * re-encodes it as JPEG and writes it to a new file in the app folder, returning that path. The
 * source file is only read, never changed. A path that does not decode as an image ends in an
 * IOException.
 */
package com.solvetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before upload.
 */
public class PictureUtil {

	/** Longest side of an uploaded picture, in pixels. */
	public static final int MAX_SIZE = 1280;
	/**
	 * JPEG quality on the 0 to 100 scale passed to Bitmap.compress.
	 */
	public static final int QUALITY = 80;

	/**
	 * 压缩图片：缩到最长边不超过MAX_SIZE，JPEG质量QUALITY，写入新文件并返回其路径
	 */
	public static String bitmapToPath(String filePath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size is known before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// Example: for 4000x3000 the factor goes 1 (4000), 2 (2000), 4 (1000), so the picture
		// decodes at about 1000x750; powers of two can leave it well under the limit. An
		// unreadable file leaves the sizes negative, so the loop does not run.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// The full decode returns null for a file that is not an image, and that is reported as an
		// IOException.
		if (bitmap == null) {
			throw new IOException("not a picture: " + filePath);
		}
		File file = FileUtil.getNewFile("compress_" + System.currentTimeMillis() + "_"
				+ new File(filePath).getName().replaceAll("\\.\\w+$", "") + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			// The finally block closes the stream and frees the bitmap's memory even when compress
			// throws.
			out.close();
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}
}
