/*
 * Draws the window's decor view into a full-size ARGB_8888 bitmap, then crops off the rows above
 * the top of the visible display frame.
 */
package com.raltazo.lifeme.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * A picture of the activity's window without the status bar.
 */
public class ScreenUtils {
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// The top is clamped into 0..height-1, so the crop always keeps at least one row and
		// createBitmap gets a valid range.
		int top = Math.max(0, Math.min(frame.top, view.getHeight() - 1));
		return Bitmap.createBitmap(bitmap, 0, top, view.getWidth(), view.getHeight() - top);
	}
}
