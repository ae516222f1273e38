/*
 * Compresses a bitmap to PNG in memory and returns the bytes; PNG is lossless, so the compressor
 * ignores the quality of 100.
 */
package com.raltazo.lifeme.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to PNG bytes for the photo column; no bitmap gives no bytes.
 */
public class Transform {
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
