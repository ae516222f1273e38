/*
 * Draws a horizontal BMI scale: a row of hint labels from a string array resource, a line split
 * into five equal units with a dot and a number at each of the four inner boundaries, and a marker
 * drawable below the line whose horizontal position follows the BMI value. init reads resources
 * and converts sizes to pixels. onMeasure stores the total width and calls setConfigs to lay out
 * every x position, and onDraw paints from those stored positions. setBmiValue and onSizeChanged
 * both turn the value into the marker offset through setPianyiliang. Once the view has a width,
 * setBmiValue animates the marker, and each animation frame writes the offset and redraws.
 */
package com.raltazo.lifeme.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

public class BmiKedu extends View implements ValueAnimator.AnimatorUpdateListener {

	private Context context;
	private String TAG = "Kedu";
	private Resources res = null;		//资源访问接口
	private int lineWidth;				//判断线的长度

	/**
	 * Horizontal centre of the marker in view pixels. width_youbiao / 2 puts it at the left end of
	 * the line, which is where it starts before any value is set.
	 */
	private int pianyiliang_youbiao = 0;//BMI标好点的偏移量

	private int width_Kedu_total = 0;			//宽-测量宽度
	private int height_Kedu_total = 0;		//高-测量高度

	/*以下为外部可以显示配置的字段*/
	private int lineHeight = 1;				//主线的高度
	private int text2lineDistance = 5;		//文字与线的距离
	private int mThemeTextSize = 14;		//文字大小
	private String[] wenzi_hint = null;				//预览文字显示
	private int[] wenzi_width = null;		//文字宽度
	private int[] pos_wenzi = null;			//文字的起始位置
	/**
	 * Must have as many entries as pos_Points (four), because onDraw pairs them by index.
	 * setPianyiliang also parses them as integers to pick the BMI bands.
	 */
	private String[] shuzi_hint = {"19","24","28","32"};				//数字提示
	private int[] shuzi_width = null;
	private Drawable db_youbiao;				//标好点图片
	private int width_youbiao = 0;			//标好点宽度
	private int height_youbiao = 0;			//标好点高度

	float textHeight = 0;  					//根据内容获得字符的高度

	private int circleRadius = 3;			//绘制标点圆点的半径
	private boolean isExistZuoYouLine = false;//是否有左右两边的线

	private int middle_line_count = 5;		//主要线被分为几个小单元

	private int middle_line_width = 0;      //每个小单元的长度

	/**
	 * X positions of the dots between the five units, filled by setConfigs. With middle_line_count
	 * = 5 there are four of them.
	 */
	private int []pos_Points = null;

	private int zuo_line_width = 0;
	private int you_line_width = 0;

	private Paint mPaint;
	private int youbiao2lineDis = 5;

	/**
	 * Index of the hint label drawn in full theme colour. setPianyiliang sets it from 0 to 4, and
	 * onDraw draws every other label in the faded colour.
	 */
	private int yanSeDingWei = 0;						//用来标记选中的提示文字颜色

	/**
	 * Whole-number BMI that setPianyiliang reads; only setBmiValue changes it.
	 */
	private int bmiValue = 0;

	public BmiKedu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		L.i("bcz", "context,attrs,defStyleAttr");
		init(context, attrs);
	}

	public BmiKedu(Context context, AttributeSet attrs) {
		super(context, attrs);
		L.i("bcz", "context,attrs");
		init(context, attrs);
	}

	public BmiKedu(Context context) {
		super(context);
		L.i("bcz", "context");
		init(context, null);
	}


	/**
	 * Must run before measuring because it sizes every position array. wenzi_hint needs at least
	 * five entries, since setConfigs reads index 4.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		L.i(TAG, "init");
		L.i("bcz", "init");
		this.context = context;
		res = context.getResources();

		wenzi_hint = res.getStringArray(R.array.bmi_hint);				//显示文字

		db_youbiao = res.getDrawable(R.drawable.bmi_youbiao);
		width_youbiao = db_youbiao.getIntrinsicWidth();
		height_youbiao = db_youbiao.getIntrinsicHeight();

		L.i(TAG, "width_youbiao=" + width_youbiao);
		L.i(TAG, "height_youbiao=" + height_youbiao);
		// Bounds are centred on the origin so that onDraw can place the marker by translating the
		// canvas to its centre point.
		db_youbiao.setBounds(-width_youbiao / 2, -height_youbiao / 2, width_youbiao / 2, height_youbiao / 2);

		if (attrs == null)
		{
			lineHeight = dip2px(context, lineHeight);
			L.i(TAG, "lineHeight.dip2px=" + lineHeight);
			text2lineDistance = dip2px(context, text2lineDistance);
			L.i(TAG, "text2lineDistance.dip2px=" + text2lineDistance);
			mThemeTextSize = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, mThemeTextSize, context.getResources().getDisplayMetrics());	//sp转化为px
			L.i(TAG, "init.mThemeTextSize=" + mThemeTextSize);

			circleRadius = dip2px(context, circleRadius);
			youbiao2lineDis = dip2px(context, youbiao2lineDis);
		}
		else
		{
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.BmiKedu);
			// Indices 0 to 4 follow the attribute order in R.styleable.BmiKedu. The fallbacks are
			// the field values converted from dp or sp to pixels.
			lineHeight = (int) ta.getDimension(0, dip2px(context, lineHeight));		//主线的高度
			text2lineDistance = (int) ta.getDimension(1,
					dip2px(context, text2lineDistance));								//文字与线的距离

			mThemeTextSize = (int) ta.getDimension(2, TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, mThemeTextSize, context.getResources().getDisplayMetrics()));			//自定义文字大小
			circleRadius = (int) ta.getDimension(3, dip2px(context, circleRadius));				//自定义圆点大小
			youbiao2lineDis = (int) ta.getDimension(4, dip2px(context, youbiao2lineDis));			//标号到线的距离
			ta.recycle();
			L.i(TAG, "自定义lineHeight=" + lineHeight);
			L.i(TAG, "自定义text2lineDistance=" + text2lineDistance);
			L.i(TAG, "自定义mThemeTextSize=" + mThemeTextSize);
			L.i(TAG, "自定义circleRadius=" + circleRadius);
			L.i(TAG, "自定义youbiao2lineDis=" + youbiao2lineDis);
		}

		mPaint = new Paint();
		mPaint.setColor(res.getColor(R.color.theme_color));
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mThemeTextSize);

		pos_wenzi = new int[wenzi_hint.length];				//文字的起始位置
		wenzi_width = new int[wenzi_hint.length];			//文字宽度

		shuzi_width = new int[shuzi_hint.length];

		pos_Points = new int[middle_line_count - 1];

		pianyiliang_youbiao = width_youbiao / 2;
	}

	/**
	 * Unless the width is exact, it falls back to the sum of all label widths plus one marker
	 * width and horizontal padding. Height stacks the tallest label, text gap, line offset, marker
	 * gap, marker height and vertical padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		L.i("bcz", "onMeasure");
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;



		//宽
		if (widthMode == MeasureSpec.EXACTLY)
		{
			width = widthSize;
		}
		else
		{
			int desired = 0;
			for (int i = 0; i < wenzi_hint.length; i++) {
				Rect mBounds = new Rect();
				mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(),
						mBounds);

				float textWidth = mBounds.width();
				L.i(TAG, "textWidth." + i + "=" + textWidth);
				wenzi_width[i] = (int) textWidth;							//文字宽度
				L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);

				desired += (int) textWidth;
			}
			L.i(TAG, "getPaddingLeft=" + getPaddingLeft());
			L.i(TAG, "getPaddingRight=" + getPaddingRight());

			width =width_youbiao+ desired + getPaddingLeft()
					+ getPaddingRight();

		}

		// setConfigs reads width_Kedu_total, so it has to be stored before the call.
		width_Kedu_total = width;
		setConfigs();			//配置信息

		//高
		if (heightMode == MeasureSpec.EXACTLY)
		{
			height = heightSize;
		}
		else
		{
			// textHeight is filled by setConfigs above, so it is already set on the first pass.
			int desired = (int) (getPaddingTop() + textHeight
					+ getPaddingBottom());

			height = height_youbiao+desired + text2lineDistance
					+ lineHeight + youbiao2lineDis;
		}

		width_Kedu_total = width;
		height_Kedu_total = height;
		L.i(TAG, "width_Kedu_total=" + width_Kedu_total);
		L.i(TAG, "height_Kedu_total=" + height_Kedu_total);

		setMeasuredDimension(width, height);
	}

	/**
	 * Lays out the scale from width_Kedu_total. Example with total 500 and marker width 20:
	 * lineWidth 480, unit 96, and dots at 106, 202, 298 and 394. Each dot is shifted right by half
	 * the marker width, so the line runs between the marker's two half-widths at either end.
	 */
	private void setConfigs()
	{
		for (int i = 0; i < shuzi_hint.length; i++)
		{
			shuzi_width[i] = (int)mPaint.measureText(shuzi_hint[i]);
			L.i(TAG, "数字宽度shuzi_width=" + shuzi_width[i]);
		}

		for (int i = 0; i < wenzi_hint.length; i++)
		{
			Rect mBounds = new Rect();
			mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(),
					mBounds);
			// textHeight keeps the largest label height seen and is never reset, so it cannot
			// shrink on a later pass.
			if (mBounds.height() > textHeight)
				textHeight = mBounds.height();

			L.i(TAG, "textHeight=" + textHeight);
		}

		for (int i = 0; i < wenzi_hint.length; i++) {
			Rect mBounds = new Rect();
			mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(),
					mBounds);

			float textWidth = mBounds.width();
			L.i(TAG, "textWidth." + i + "=" + textWidth);
			wenzi_width[i] = (int) textWidth;							//文字宽度
			L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);

		}

		lineWidth = width_Kedu_total - width_youbiao;				//线长为总长度减去标号的宽度

		middle_line_width = lineWidth / middle_line_count;//一个小单元长度

		for(int i=0;i<middle_line_count-1;i++)
		{
			pos_Points[i] = middle_line_width*(i+1)+width_youbiao/2;
			L.i(TAG, "pos_points=" + pos_Points[i]);
		}

		//文字居中分布
		int danweikuandu =  lineWidth/5;		//单位长度，线长分为5份
		for (int i = 0; i < wenzi_hint.length; i++)
		{
			//把文字居中分布
			pos_wenzi[i] = danweikuandu/2-(int)mPaint.measureText(wenzi_hint[i])/2+danweikuandu*i+width_youbiao / 2;

			L.i(TAG, "pos_wenzi=" + pos_wenzi[i]);
		}

		// Checks whether the fifth label starts at or before the right edge of the last number,
		// which is its dot plus half its width.
		int pos_kaitou = pos_wenzi[4];
		int pos_mowei = pos_Points[3]+shuzi_width[3]/2;
		L.i(TAG,"末尾位置：pos_mowei="+pos_mowei);
		L.i(TAG,"开始位置：pos_wenzi[4]="+pos_wenzi[4]);

		if(pos_kaitou <= pos_mowei)//发生重叠
		{
			L.i(TAG,"发现重叠");
			int cz = pos_wenzi[4];
			L.i(TAG,"是否超出="+(width_Kedu_total-pos_mowei-wenzi_width[4]));
			// Only when the label still fits inside the view is it moved right by half the spare
			// room. Example: total 500, pos_mowei 402 and label width 60 give 38 spare, so a label
			// at 400 moves to 419.
			if(width_Kedu_total-pos_mowei-wenzi_width[4] >= 0)
			{
				pos_wenzi[4] = cz+(width_Kedu_total-pos_mowei-wenzi_width[4])/2;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		L.i("bcz", "onDraw");

		for (int i = 0; i < wenzi_hint.length; i++)
		{
			// The selected label uses theme_color and all others theme_color_30. The y passed to
			// drawText is the baseline, so the labels sit on textHeight.
			if(yanSeDingWei != i)
			{
				mPaint.setColor(res.getColor(R.color.theme_color_30));
				canvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
			}
			else
			{
				mPaint.setColor(res.getColor(R.color.theme_color));
				canvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
			}
		}

		//横线
		mPaint.setColor(res.getColor(R.color.theme_color));

		// This y is also the dot centre and the reference for the marker below it.
		canvas.drawLine(width_youbiao/2, textHeight + text2lineDistance + lineHeight,
				width_Kedu_total- width_youbiao/2, textHeight + text2lineDistance + lineHeight,
				mPaint);	//横线长度是除去标号的长度

		/*画圆点*/
		for (int i = 0; i < pos_Points.length; i++)
			canvas.drawCircle(pos_Points[i], textHeight + text2lineDistance
					+ lineHeight, circleRadius, mPaint);

		//中级BMI指数分布
		for (int i = 0; i < pos_Points.length; i++)
		{
			mPaint.setColor(res.getColor(R.color.theme_color));
			// Numbers are centred on their dots, with their baseline halfway between the label row
			// and the line.
			canvas.drawText(shuzi_hint[i], pos_Points[i]-shuzi_width[i]/2, textHeight + text2lineDistance/2, mPaint);
		}

		//标好点
		canvas.translate(pianyiliang_youbiao,
				textHeight + text2lineDistance + lineHeight+youbiao2lineDis+height_youbiao/2);
		// The canvas was just translated to the marker centre, which lies youbiao2lineDis plus
		// half the marker height below the line. The origin-centred bounds therefore put the
		// marker's top edge that gap below the line.
		db_youbiao.draw(canvas);
		L.i(TAG, " db_youbiao.getBounds().width()=" + db_youbiao.getBounds().width());
	}

	/**
	 * Maps bmiValue to a marker offset and a highlighted label. Below 10 it is the left end, and
	 * 10 to 18 is the middle of the first unit. From 19 up to 31 it steps middle_line_width / 5
	 * per BMI unit from the dot opening its band. Exactly 32 is the last dot, and above 32 is the
	 * middle of the last unit.
	 */
	private void setPianyiliang()
	{
		if(bmiValue < 10)
		{
			pianyiliang_youbiao = width_youbiao/2;
			yanSeDingWei = 0;
		}
		else if(bmiValue >= 10 && bmiValue < Integer.valueOf(shuzi_hint[0]))
		{
			//注意偏移量是从中间开始的，而不是从左边开始的，需要添加上偏移量
			pianyiliang_youbiao = width_youbiao/2+middle_line_width/2;
			yanSeDingWei = 0;
		}
		else if(bmiValue >= Integer.valueOf(shuzi_hint[0]) && bmiValue < Integer.valueOf(shuzi_hint[1]))
		{
			// Example with unit 96 and first dot 106: BMI 21 gives 106 + 19 * 2 = 144, because 96
			// / 5 uses integer division.
			pianyiliang_youbiao = pos_Points[0]+(middle_line_width/5)*(bmiValue-Integer.valueOf(shuzi_hint[0]));
			yanSeDingWei = 1;

		}
		else if(bmiValue >= Integer.valueOf(shuzi_hint[1]) && bmiValue < Integer.valueOf(shuzi_hint[2]))
		{
			pianyiliang_youbiao = pos_Points[1]+(middle_line_width/5)*(bmiValue-Integer.valueOf(shuzi_hint[1]));
			yanSeDingWei = 2;
		}
		else if(bmiValue >= Integer.valueOf(shuzi_hint[2]) && bmiValue < Integer.valueOf(shuzi_hint[3]))
		{
			pianyiliang_youbiao = pos_Points[2]+(middle_line_width/5)*(bmiValue-Integer.valueOf(shuzi_hint[2]));
			yanSeDingWei = 3;

		}
		else if(bmiValue == Integer.valueOf(shuzi_hint[3]))
		{
			pianyiliang_youbiao = pos_Points[3];
			yanSeDingWei = 4;

		}
		else
		{
			pianyiliang_youbiao = pos_Points[3]+middle_line_width/2;
			yanSeDingWei = 4;

		}
		L.i("bcz", "pianyiliang_youbiao="+pianyiliang_youbiao);
	}

	/**
	 * 根据ＢＭＩ值获得偏移量
	 * @param bmiValue
	 */
	public void setBmiValue(int bmiValue)
	{
		this.bmiValue = bmiValue;
		setPianyiliang();
		// The animation always starts from the left end, not the current position. Before
		// measuring, middle_line_width and pos_Points are still 0, so the offset is set again in
		// onSizeChanged.
		if (width_Kedu_total == 0)
			return;
		// Runs for 500 ms with ease-in-out, and this class is the update listener. A new animator
		// is made on each call.
		ValueAnimator animi = ValueAnimator.ofInt(width_youbiao/2, pianyiliang_youbiao);
		animi.setDuration(500);
		animi.setInterpolator(new AccelerateDecelerateInterpolator());
		animi.addUpdateListener(this);
		animi.start();
	}

	/**
	 * Also reruns on every later resize, so the marker jumps without animation to the position for
	 * the new width and the highlight is recomputed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setPianyiliang();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// ofInt was used, so the animated value is an Integer. Each frame overwrites the offset
		// and requests a redraw.
		int frameValue = (Integer) animation.getAnimatedValue();
		L.i("bcz", "frameValue="+frameValue);
		pianyiliang_youbiao = frameValue;
		L.i("bcz", "pianyiliang_youbiao="+pianyiliang_youbiao);
		invalidate();
	}


	/** 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
		return (int)(dpValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp(像素) */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 14 px at density 2.75 gives about 5.09 + 0.5, so
		// 5.
		return (int)(pxValue / scale + 0.5f);
	}
}
