/*
 * Writes a bitmap to a path as JPEG at quality 100, creating missing parent folders, and returns
 * the written file's length in bytes.
 */
package com.raltazo.lifeme.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a file and tells its size, which the news cache compares later.
 */
public class FileUtils {
	public static long saveBitmapToFile_returnSize(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} finally {
			// Closing in finally flushes the buffer before file.length() is read, and closes the
			// stream even when compress throws.
			os.close();
		}
		return file.length();
	}
}
