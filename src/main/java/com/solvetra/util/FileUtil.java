package com.solvetra.util;

import android.os.Environment;

import java.io.File;

/**
 * Files the app writes (camera shots, compressed pictures) in one folder on external storage.
 */
public class FileUtil {

	public static final String DIR_NAME = "solvetra";

	/**
	 * 应用目录下名为fileName的新文件（目录不存在时创建）
	 */
	public static File getNewFile(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}
}
