/*
 * Turns a picked image's Uri into a file path that can be read directly, trying the cheapest
 * source first: the path inside a file Uri, then the media store's DATA column, then a byte copy
 * of the content into a new file in the app folder. The copy path always returns the new file's
 * path, even when copying failed and the file was deleted. closeQuietly lets the streams be closed
 * more than once without the second close raising an error.
 */
package com.solvetra.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;

/**
 * Image paths from the picker's URIs.
 */
public class ImageUtil {

	/**
	 * 图片Uri的文件路径：file Uri 的路径，媒体库的 DATA 列，否则把内容复制到新文件
	 */
	public static String getRealPath(Context context, Uri uri) {
		// A file Uri already carries the filesystem path, so no lookup is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The media store query can return null or a row with a null DATA value; both cases fall
		// through to copying the content.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		// The file name is the current time in milliseconds, so two calls in the same millisecond
		// would pick the same file.
		File file = FileUtil.getNewFile(System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop; a read of 0 bytes would also
			// stop it.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Closing inside the try routes a failed final flush into the catch, where the
			// incomplete file is deleted.
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			// 复制失败时删掉不完整的文件，上传该路径时报错，而不是传一张残缺的图
			file.delete();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return file.getAbsolutePath();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
