/*
 * Draws the bitmap itself, not through ImageView. It measures the content box inside the padding,
 * takes the smaller side as the circle's diameter, scales the bitmap until it covers that square,
 * centres it, and fills a circle with a bitmap shader. The shader is built again only when the
 * drawable's bitmap changes.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap centre-cropped into a circle. Without a bitmap it draws
 * nothing; a drawable that is not a bitmap is drawn as ImageView draws it.
 */
public class CircleImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();
	/**
	 * The bitmap the current shader was made from, kept so that redraws can reuse the shader.
	 */
	private Bitmap shaderBitmap;
	private BitmapShader shader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A null bitmap, or padding that leaves no room, draws nothing at all.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		if (bitmap != shaderBitmap) {
			shaderBitmap = bitmap;
			// CLAMP repeats the edge pixels instead of tiling, but the scaling below always covers
			// the circle, so edge pixels are never needed.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		float diameter = Math.min(width, height);
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		// Uses max so the image covers the circle and is cropped, never letterboxed. For example,
		// with content 100x80 and a 200x100 bitmap, the diameter is 80 and the scale is max(0.4,
		// 0.8) = 0.8, so the bitmap becomes 160x80.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on the circle; in the example above, x moves by centerX - 80.
		shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(centerX, centerY, diameter / 2f, paint);
	}
}
