/*
 * Draws a tinted copy of a drawable resource at the bitmap's own size. init decodes the image,
 * copies it into a mutable ARGB_8888 bitmap, and fills it with gray_light under SRC_IN, so only
 * pixels that had alpha take the colour, each keeping its alpha. onMeasure ignores the parent's
 * specs and sizes the view to the decoded bitmap. onDraw copies the tinted bitmap to the top-left
 * corner.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raltazo.lifeme.R;

public class MySanJiaoView extends View{
    private  Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Bitmap bt_sanjiao;
    private RectF mRectF;

    public MySanJiaoView(Context context) {
        super(context);
        init(context);
    }

    public MySanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MySanJiaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes only from the bitmap's pixel width and height, whatever space the parent
        // offers.
        int widthMeasureSpec_my = MeasureSpec.makeMeasureSpec(bt_sanjiao.getWidth(), MeasureSpec.EXACTLY);
        int heightMeasureSpec_my =  MeasureSpec.makeMeasureSpec(bt_sanjiao.getHeight(), MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec_my,heightMeasureSpec_my);
    }

    private void init(Context context){
    	bt_sanjiao = BitmapFactory.decodeResource(context.getResources(), R.drawable.expand_hold_white_forhis);
    	mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.gray_light));
        // Canvas needs a mutable bitmap, which is why the decoded image is copied with the mutable
        // flag set before a Canvas wraps it.
        mBitmap = Bitmap.createBitmap(bt_sanjiao).copy(Bitmap.Config.ARGB_8888, true); 
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(mBitmap, 0f, 0f,mPaint);
        
        // 用画笔颜色填充图片的不透明区域
		mRectF = new RectF(0f, 0f, bt_sanjiao.getWidth(), bt_sanjiao.getHeight());
		// SRC_IN keeps the paint colour only where the destination has alpha, scaled by that
		// alpha, so transparent pixels stay transparent and the shape of the image is preserved.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawRect(mRectF, mPaint);
    }

   @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(mBitmap, 0f, 0f, null);
		Log.i("bcz", "getMeasuredWidth="+getMeasuredWidth());
		Log.i("bcz", "wgetMeasuredHeightith="+getMeasuredHeight());
	}
}
