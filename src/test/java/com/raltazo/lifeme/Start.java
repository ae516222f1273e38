/*
 * Runs the launcher path once under Robolectric with native graphics. App.standIns() and
 * App.phone() are called before App.start(), then App.idle(500) runs. The decor view of the
 * activity it lands on is drawn into an ARGB bitmap and written out as PNG.
 */
package com.raltazo.lifeme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the app's launcher activity with the stand-ins, prints the
 * activity it lands on and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		App.standIns();
		App.phone();
		Activity activity = App.start();
		App.idle(500);
		System.out.println("Landed on " + activity.getClass().getName());
		View view = activity.getWindow().getDecorView();
		// The decor view must already have a size when this runs; a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/start.png");
	}
}
