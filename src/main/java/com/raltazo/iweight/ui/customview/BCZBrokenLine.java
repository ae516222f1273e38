/*
 * Draws a tappable line chart of a list of float values, one point per value at a fixed horizontal
 * spacing, with a gradient fill under the line and a larger marker on the selected point. The
 * constructor's init sets the layout width from the value count, computes a padded value range and
 * stores each point's x position. onDraw maps each value to a y coordinate through getHeiPos and
 * strokes the segments. A tap ending near a point selects it and redraws, and every draw reports
 * the selected index to the listener.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.List;

public class BCZBrokenLine extends View {
	private static String TAG = "BCZBrokenLine";
	// 要显示的数值
	private List<Float> milliliter;
	// 每个区域宽度（px）
	private float interval_left_right = 50;
	// 左右边距 px
	private int margin_left_right = 20;
	// 底部字体距底部边缘距离
	private float margin_bottom;
	// 区域上下边距
	private float areaSize_marginTopBottom = 20;
	// 区域的高度
	private float areaSize_height = 0;
	// 最大值与最小值之差
	private float d_Value = 0;

	private float MaxValue = 0; // 显示数值的最大值
	private float MinValue = 0; // 显示数值的最小值

	private float textSize = 25; // 字体大小

	private int radius_small = 5;
	
	private int radius_big = 10;
	
	private Bitmap bm_sel = null;
	private Bitmap bm_unsel = null;

	private Paint mPaint;
	private Path path;

	// 填充色画笔
	private Paint framPanint;

	OnBCZItemClickLister oBczItemClickLister;
	
	/**
	 * 控件内每个点的横坐标。
	 */
	private ArrayList<Float> xPosList = new ArrayList<Float>();
	/**
	 * An index outside the list leaves every point unselected, since drawing only compares it for
	 * equality.
	 */
	private int index_sel = 0;
	
	public void setDefaulSelIndex(int index){
		this.index_sel = index;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		L.i(TAG, "milliliter.size=" + (milliliter == null ? 0 : milliliter.size()));
		if (milliliter == null || milliliter.size() == 0) {
			return;
		}

		// For a 300 px view with margin_bottom 40 this band is 300 - 40 - 20*2 = 220 px tall.
		areaSize_height = getHeight() - margin_bottom
				- areaSize_marginTopBottom * 2;
		drawBrokenLineNew(canvas);
		// The listener gets the selected index on every draw, not only after a tap.
		if(oBczItemClickLister!=null){
			oBczItemClickLister.onItemClicked(index_sel);
		}
	}

	public interface OnBCZItemClickLister{
		public void onItemClicked(int index);
	}
	
	public BCZBrokenLine(Context context, List<Float> milliliter) {
		super(context);
		init(milliliter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, ACTION_DOWN included, is what lets the later ACTION_UP
		// reach this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handleEvent(event);
		}
		return true;
	}
	
	private void handleEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float half = interval_left_right/2;
		// With interval 50 and margin 20 the points sit at 20, 70, 120; a tap at x = 90 lies
		// inside (45, 95) and selects index 1. A tap exactly on a zone edge changes nothing.
		for (int i = 0; i < xPosList.size(); i++) {
			if (x < (xPosList.get(i) + half)) {
				if (x > (xPosList.get(i) - half)) {
					index_sel = i;
					// 支持非ui线程的重画
					if (Looper.getMainLooper() == Looper.myLooper()) {
						// invalidate must run on the main thread; postInvalidate queues the redraw
						// from any other thread.
						invalidate();
					} else {
						postInvalidate();
					}
					break;
				}
			}
		}
	}

	public void setItemClickListner(OnBCZItemClickLister oBczItemClickLister){
		this.oBczItemClickLister = oBczItemClickLister;
	}
	/**
	 * 得到圆圈的纵坐标
	 * 
	 * @param val_rou
	 * @return
	 */
	private float getHeiPos(float val_rou) {
		// Larger values sit higher. The band's bottom edge stands for MinValue and each unit rises
		// areaSize_height / d_Value px: with a 220 px band, MinValue 57.5 and d_Value 15, value 60
		// lands at 240 - 14.67*2.5 ≈ 203 in a 300 px view. Flat data sits 80% of the band above
		// its bottom.
		float hei_temp = 0;
		if (d_Value == 0) {
			hei_temp = (getHeight() - (areaSize_height * 0.8f + margin_bottom + areaSize_marginTopBottom));
		} else {

			float px_oneVal = areaSize_height / d_Value;// 一个值需要用多少px 去描述

			hei_temp = ((getHeight() - margin_bottom - areaSize_marginTopBottom) - (px_oneVal * (val_rou - MinValue)));
		}
		return hei_temp;
	}


	// 绘制折线图
	private void drawBrokenLineNew(Canvas canvas) {

		// The shader is rebuilt on each draw so the fade follows the current view height.
		Shader shader = new LinearGradient(0, 0, 0, getHeight(), new int[] {
				Color.argb(100, 244, 244, 244), Color.argb(40, 244, 244, 244),
				Color.argb(0, 200, 200, 200) }, null, Shader.TileMode.CLAMP);
		framPanint.setShader(shader);
		path.reset();
		// A single value has no segment, so only the selected marker is drawn, with its top-left
		// corner at the point.
		if (milliliter.size() == 1) {
			// 如果控件内只有一个值,只画一个点
			float cx = margin_left_right;
			float cy = getHeiPos(milliliter.get(0));
			canvas.drawBitmap(bm_sel, cx, cy,mPaint);

		} else {
			// The path starts on the baseline under the first point and follows each point. On the
			// last segment it drops to the baseline and returns left, so the closed shape covers
			// the area under the line.
			int bottom = (int) (getHeight() - margin_bottom - areaSize_marginTopBottom);
			for (int i = 0; i < milliliter.size() - 1; i++) {
				float cx_start = interval_left_right * i + margin_left_right;
				float cy_start = getHeiPos(milliliter.get(i));
				float n = milliliter.get(i);
				float cx_stop = (interval_left_right) * (i + 1)
						+ margin_left_right;
				float cy_stop = getHeiPos(milliliter.get(i + 1));
				float n2 = milliliter.get(i + 1);
				if (i == 0) {
					path.moveTo(cx_start, bottom);
				}
				canvas.drawLine(cx_start, cy_start, cx_stop, cy_stop, mPaint);
				
				// 添加path
				path.lineTo(cx_start, cy_start);
				if(index_sel == i){
					canvas.drawBitmap(bm_sel, cx_start - bm_sel.getWidth()/2, cy_start-bm_sel.getHeight()/2, null);
				}else{
					canvas.drawBitmap(bm_unsel, cx_start - bm_unsel.getWidth()/2, cy_start-bm_unsel.getHeight()/2, null);
				}
				if (i == milliliter.size() - 2) {
					// 最后一段：闭合填充区域并画最后一个点
					path.lineTo(cx_stop, cy_stop);
					path.lineTo(cx_stop, bottom);
					path.lineTo(margin_left_right, bottom);
					path.close();
					canvas.drawPath(path, framPanint);
					// The last point gets its marker here because the loop stops one index short.
					if(index_sel==milliliter.size()-1){
						canvas.drawBitmap(bm_sel, cx_stop - bm_sel.getWidth()/2, cy_stop-bm_sel.getHeight()/2, null);
					}else{
						canvas.drawBitmap(bm_unsel, cx_stop - bm_unsel.getWidth()/2, cy_stop-bm_unsel.getHeight()/2, null);
					}
				}
			}
		}
	}

	private void init(List<Float> milliliter) {
		// onDraw returns on the same condition, before touching the paints, path and bitmaps
		// skipped here.
		if (milliliter == null || milliliter.size() == 0) {
			return;
		}
		this.milliliter = milliliter;
		mPaint = new Paint();
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);// 设置抗锯齿
		mPaint.setDither(true);// 设置防抖动提高画质

		framPanint = new Paint();
		framPanint.setAntiAlias(true);
		framPanint.setStrokeWidth(2);
		framPanint.setStyle(Paint.Style.FILL);
		interval_left_right = interval_left_right > radius_big ? interval_left_right
				: radius_big;
		path = new Path();
		margin_bottom = getResources().getDimension(
				R.dimen.hlin_tv_height);
		creatBitmaps();
		// For example, 5 values at interval 50 with margin 20 give 5*50 + 40 = 290 px.
		setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size()
																* interval_left_right)
						+ margin_left_right * 2, ViewGroup.LayoutParams.MATCH_PARENT));

		initMaxMinDValue(milliliter);
		for(int i=0;i<milliliter.size();i++){
			xPosList.add((interval_left_right) * i
					+ margin_left_right);
		}
	}

	private void initMaxMinDValue(List<Float> mList) {
		// 找到最大最小值
		float min_temp = mList.get(0);
		float max_temp = mList.get(0);
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i) > max_temp) {
				max_temp = mList.get(i);
			}
			if (mList.get(i) < min_temp) {
				min_temp = mList.get(i);
			}
		}

		if (max_temp == min_temp) {
			MaxValue = max_temp / 0.8f;
			d_Value = 0;
		} else {
			// The range is padded by a quarter of the spread on each side: min 60 and max 70 give
			// MaxValue 72.5, MinValue 57.5 and d_Value 15, so the data fills the middle two thirds
			// of the band.
			MaxValue = (max_temp * 5f - min_temp) / 4f;
			MinValue = (min_temp * 5f - max_temp) / 4f;
			d_Value = MaxValue - MinValue;
		}

		Log.i(TAG, "初始化最大值MaxValue=" + MaxValue);
		Log.i(TAG, "初始化最小值MinValue====" + MinValue);
	}

	/**
	 * 创建 小 点
	 */
	private void creatBitmaps() {
		bm_sel = Bitmap.createBitmap(radius_big * 2,
				radius_big * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm_sel);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(//白色实心圆
				radius_big,
				radius_big, 
				radius_small, 
				mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		// With radius_big 10 and radius_small 5 the integer stroke width is 2 and the ring radius
		// 8, so the ring spans 7 to 9 inside the 20 px bitmap, with a gap after the dot's edge at
		// 5.
		mPaint.setStrokeWidth((radius_big - radius_small-1)/2);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		canvas.drawCircle(//待画边缘圆线圈
				radius_big, 
				radius_big, 
				radius_big - (radius_big - radius_small-1)/2, //和中心实心状圆圈形成合适间距
				mPaint);
		
		bm_unsel = Bitmap.createBitmap(radius_small * 2,
				radius_small * 2, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bm_unsel);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(
				radius_small, 
				radius_small, 
				radius_small, 
				mPaint);
		
	}

}
