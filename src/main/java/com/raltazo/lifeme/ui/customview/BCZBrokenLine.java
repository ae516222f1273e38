/*
 * Draws a line chart of float values in a view whose width grows with the data. init stores the
 * list, builds the paints and two node bitmaps, sets the layout width, derives a padded value
 * range and caches each point's x. Each draw recomputes the usable height, maps values to y
 * through getHeiPos, paints segments, dots and a gradient fill, then reports the selected index to
 * the listener. A tap that ends near a point's x selects it and triggers a redraw.
 */
package com.raltazo.lifeme.ui.customview;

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

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

import java.util.ArrayList;
import java.util.List;

/*
 * 折线图：绘制数据点之间的连线、节点圆点及下方的渐变填充区域，
 * 点击节点可切换选中项。
 */
public class BCZBrokenLine extends View {
	private static String TAG = "BCZBrokenLine";
	/**
	 * Called from onDraw, so it hears the selected index on every redraw, not only after taps.
	 */
	OnBCZItemClickLister oBczItemClickLister;

	public interface OnBCZItemClickLister {
		// 条目点击监听器
		void onItemClicked(int index);
	}

	/**
	 * Only stores the index, which is read on the next draw; an index outside the data selects no
	 * node.
	 */
	public void setDefaulSelIndex(int index) {
		this.index_sel = index;
	}

	private List<Float> milliliter;
	private float interval_left_right = 50.0f;// 绘制值之间间隔
	private int margin_left_right = 20;
	private float areaSize_marginTopBottom = 20.0f;// 上下边界的最小边界距离
	private float areaSize_height = 0;// 图形面积的实际高度

	private float d_Value = 0; // 最大值与最小值之差
	private float MaxValue = 0;// 输入折线点的最大值
	private float MinValue = 0;// 输入折线点的最小值

	private float textSize = 25.0f;// 画笔字体大小

	private float margin_bottom; // 底部边距

	private int radius_small = 5;
	private int radius_big = 10;

	// 圆圈的bitmap
	private Bitmap bm_sel = null;
	private Bitmap bm_unsel = null;

	// 选择的条目索引
	private int index_sel = 0;
	// 各点的x坐标
	private ArrayList<Float> xPosList = new ArrayList<Float>();

	public BCZBrokenLine(Context context, List<Float> milliliter) {
		super(context);
		init(milliliter);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		L.i(TAG, "milliliter.size=" + (milliliter == null ? 0 : milliliter.size()));
		if (milliliter == null || milliliter.size() == 0)
			return;

		// Recomputed per draw because getHeight is only meaningful after layout.
		areaSize_height = getHeight() - margin_bottom
				- areaSize_marginTopBottom * 2;// getHeight(),view的实际高度
		drawBrokenLineNew(canvas);
		if (oBczItemClickLister != null) {
			oBczItemClickLister.onItemClicked(index_sel);
		}
	}

	// 手指抬起时处理点击选择
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			handleEvent(e);
			break;
		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what lets the view receive the later
		// ACTION_UP.
		return true;
	}

	private void handleEvent(MotionEvent e) {

		final float x = e.getX();
		final float y = e.getY();

		// 查找点击位置对应的点
		float d_x = interval_left_right / 2;
		for (int i = 0; i < xPosList.size(); i++) {
			if (x < xPosList.get(i) + d_x && x > xPosList.get(i) - d_x) {
				index_sel = i;
				// invalidate must run on the UI thread, while postInvalidate queues the redraw
				// from any thread.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					// 当前在主线程
					invalidate();
				} else {
					// 非主线程时使用postInvalidate
					postInvalidate();
				}
				break;

			}
		}
	}

	/**
	 * 设置条目点击监听器
	 * 
	 * @param oBczItemClickLister
	 *            点击监听器
	 */
	public void setItemClickListner(OnBCZItemClickLister oBczItemClickLister) {
		this.oBczItemClickLister = oBczItemClickLister;
	}

	// 计算数值在图形上对应的y坐标
	private float getHeiPos(float mListValue) {
		float postionHei = 0;
		// 处理值全部一样的问题
		if (d_Value == 0) {
			postionHei = getHeight()
					- (areaSize_height * 0.8f + margin_bottom + areaSize_marginTopBottom);

		} else {
			// 纵坐标系数
			float hei_Xishu = areaSize_height / d_Value;// 值跟现实像素的比例
			// Maps MinValue to the area bottom and MaxValue to its top: with a range of 50..350
			// and a 300 px area, value 100 lies 50 px above the bottom.
			postionHei = getHeight() - margin_bottom - areaSize_marginTopBottom
					- (mListValue - MinValue) * hei_Xishu;
		}

		return postionHei;
	}

	// 绘制折线、节点和下方填充区域
	private void drawBrokenLineNew(Canvas canvas) {

		Shader mShader = null;
		// 从上到下的渐变填充
		mShader = new LinearGradient(0, 0, 0, this.getHeight(), new int[] {
				Color.argb(100, 244, 244, 244), Color.argb(40, 244, 244, 244),
				Color.argb(0, 200, 200, 200) }, null, Shader.TileMode.CLAMP);

		framPanint.setShader(mShader);
		path.reset();

		// 只有一个点时只画选中圆点
		if (milliliter.size() == 1) {
			canvas.drawBitmap(bm_sel, margin_left_right,
					getHeiPos(milliliter.get(0)),
					mPaint);
		} else {

			// 填充区域底部的y坐标
			int pos_zero = (int) (getHeight() - margin_bottom - areaSize_marginTopBottom);
			// 逐段画线和节点
			for (int i = 0; i < milliliter.size() - 1; i++) {

				float x1 = i * interval_left_right + margin_left_right;
				float y1 = getHeiPos(milliliter.get(i));
				float value1 = milliliter.get(i);
				float x2 = (i + 1) * interval_left_right + margin_left_right;
				float y2 = getHeiPos(milliliter.get(i + 1));
				float value2 = milliliter.get(i + 1);

				/**
				 * 填充路径从第一个点的底部开始
				 */
				if (i == 0) {
					path.moveTo(x1, pos_zero);
				}
				canvas.drawLine(x1, y1, x2, y2, mPaint);
				path.lineTo(x1, y1);

				if (index_sel == i) {

					// 选中的节点用大圆点，以节点为中心
					canvas.drawBitmap(bm_sel, x1 - bm_sel.getWidth() / 2, y1
							- bm_sel.getHeight() / 2, null);

				} else {

					canvas.drawBitmap(bm_unsel, x1 - bm_unsel.getWidth() / 2, y1
							- bm_unsel.getHeight() / 2, null);
				}

				// The path drops to the bottom and returns to the start; the translucent fill is
				// drawn after the earlier lines and nodes, and only the last node is painted above
				// it.
				if (i == milliliter.size() - 2) {
					path.lineTo(x2, y2);
					path.lineTo(x2, pos_zero);
					path.lineTo(margin_left_right, pos_zero);
					path.close();
					canvas.drawPath(path, framPanint);
					if (index_sel == milliliter.size() - 1) {

						canvas.drawBitmap(bm_sel, x2 - bm_sel.getWidth() / 2,
								y2 - bm_sel.getHeight() / 2, null);
					} else {
						canvas.drawBitmap(bm_unsel,
								x2 - bm_unsel.getWidth() / 2, y2
										- bm_unsel.getHeight() / 2, null);
					}

				}
			}
		}
	}

	private Paint mPaint;
	private Paint framPanint;
	private Path path;

	private void init(List<Float> milliliter) {
		// 无数据时不初始化
		if (milliliter == null || milliliter.size() == 0)
			return;
		this.milliliter = milliliter;
		// 处理折线的paint
		mPaint = new Paint();
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

		// 处理下面覆盖的的paint
		framPanint = new Paint();
		framPanint.setAntiAlias(true);// 抗锯齿
		framPanint.setStrokeWidth(2); // 设置画笔宽度为2px

		framPanint.setStyle(Paint.Style.FILL);

		interval_left_right = interval_left_right > radius_big ? interval_left_right
				: radius_big;// 间隔不小于大圆点半径

		path = new Path();

		margin_bottom = this.getResources().getDimension(R.dimen.hlin_tv_height);
		creatBitmaps();
		// 布局,左右marign+跟数据关联的宽度。
		this.setLayoutParams(new ViewGroup.LayoutParams(
				(int) (this.milliliter.size() * interval_left_right)
						+ margin_left_right * 2, ViewGroup.LayoutParams.MATCH_PARENT));

		// 初始化最大值和最小值
		initMaxMinDValue(milliliter);
		// 记录各点的x坐标
		for (int i = 0; i < milliliter.size(); i++) {
			xPosList.add((interval_left_right * i) + margin_left_right);
		}

	}

	/**
	 * 初始化最大值和最小值
	 * 
	 * @param mList
	 *            折线数据
	 */
	private void initMaxMinDValue(List<Float> mList) {
		float maxHei = mList.get(0);
		float minHei = mList.get(0);
		// 获取最大最小值
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i) > maxHei) {
				maxHei = mList.get(i);
			}
			if (mList.get(i) < minHei) {
				minHei = mList.get(i);
			}

		}

		// 上下各留出余量
		if (maxHei == minHei) {
			MaxValue = maxHei / 0.8f;
			d_Value = 0;
		} else {
			// Pads the range by a quarter of the spread at each end: min 100 and max 300 give
			// MaxValue 350 and MinValue 50, so the extremes sit one sixth of the area from its top
			// and bottom.
			MaxValue = (maxHei * 5 - minHei) / 4;
			MinValue = (minHei * 5 - maxHei) / 4;

			d_Value = MaxValue - MinValue;
		}

		Log.i(TAG, "初始化最大值MaxValue=" + MaxValue);
		Log.i(TAG, "初始化最小值MinValue====" + MinValue);
	}

	private void creatBitmaps() {

		// 选中状态的大圆点：实心小圆加外圈

		bm_sel = Bitmap.createBitmap(radius_big * 2, radius_big * 2,
				Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(bm_sel);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		cs.drawCircle(radius_big, radius_big, radius_small, paint);

		paint.setStyle(Paint.Style.STROKE);
		// Integer division gives a 2 px stroke with the defaults ((10 − 5 − 1) / 2); the ring
		// radius of 8 puts its outer edge at 9, inside the 20 px bitmap.
		paint.setStrokeWidth((radius_big - radius_small - 1) / 2);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		cs.drawCircle(radius_big, radius_big, (radius_big - (radius_big
				- radius_small - 1) / 2),
				paint);

		// 未选中状态的小圆点
		bm_unsel = Bitmap.createBitmap(radius_small * 2, radius_small * 2,
				Bitmap.Config.ARGB_8888);
		cs = new Canvas(bm_unsel);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		cs.drawCircle(radius_small, radius_small, radius_small, paint);
	}
}
