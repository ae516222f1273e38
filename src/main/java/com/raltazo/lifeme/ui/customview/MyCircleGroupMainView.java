/*
 * Builds a circular reading display entirely in code: an outer ring image, an inner image drawn
 * over it, and a centred column of texts. The column holds a name, a large value beside a unit and
 * status pair, a comparison line, a date and a time. init reads sizes, colour, texts, visibility
 * flags, the inner image and padding from XML attributes when present, then creates and stacks the
 * views and prepares a rotation for the inner image. startAnimation and stopAnimation spin that
 * image under a running flag, and the setters update single views after construction.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.UtilsSundry;

/**
 * 主界面的自定义的CircleGroup绘制方法
 * 
 * */
public class MyCircleGroupMainView extends FrameLayout {

	// 标签
	public static String TAG = "MyCircleGroupView";

	// 上下文对象
	Context mContext;

	// 背景
	Drawable db_bg_inner;
	/**
	 * The outer ring always comes from a resource. Only the inner image can be swapped, by
	 * attribute or by setPicture.
	 */
	Drawable db_bg_outer;

	// 各个UI模块容器
	LinearLayout ll_foreground, ll_unit_status;

	// 各个UI元素

	TextView tv_name, tv_value, tv_unit, tv_date, tv_time, tv_compare, tv_status;
	RelativeLayout rl_foreground_mid;
	ImageView iv_bg;// 这张是小一点的那个
	ImageView iv_big_bg;// 这张是大的那张

	// 边距
	private int margin_forgap = 20;

	// 文字大小
	float textSize_value = 0, defaul_textSize_value = 40f;
	float textSize_unit = 0, defaul_textSize_unit = 10f;
	float textSize_text = 0, defaul_textSize_text = 20f;

	int textColor = Color.WHITE;

	// 文本内容
	String name = "weight";
	/**
	 * These defaults show only when attrs is null. With attrs, TypedArray.getString returns null
	 * for any unset attribute, which leaves that view empty.
	 */
	String value = "80";
	String unit = "kg";
	String status = "stand";

	String date = "2015-11-20";
	String time = "09:58";
	String compare = "15天前称重";

	// 三种文体各自的显示控制
	boolean showUnit = true;
	boolean showDate = true;
	boolean showTime = true;

	// 动画
	AnimationSet aSet = null;
	/**
	 * Guards start and stop, so repeated calls neither restart the spin nor clear an image that is
	 * not spinning.
	 */
	private boolean isAnimRunning = false;

	public MyCircleGroupMainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCircleGroupMainView(Context context) {
		this(context, null);
	}

	public MyCircleGroupMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		this.mContext = context;

		// These converted sizes apply without attrs, and also when attrs leave a size unset.
		textSize_value = UtilsSundry.dip2px(context, defaul_textSize_value);
		textSize_unit = UtilsSundry.dip2px(context, defaul_textSize_unit);
		textSize_text = UtilsSundry.dip2px(context, defaul_textSize_text);

		textColor = Color.WHITE;

		db_bg_inner = context.getResources().getDrawable(R.drawable.iv_circle_group_bg_inner);
		db_bg_outer = context.getResources().getDrawable(R.drawable.iv_circle_group_bg_outter);
		if (attrs != null) {
			// ||根据设置的参数，进行对应的操作||
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyCircleGroupView);

			textSize_value = ta.getDimension(0, textSize_value);
			textSize_unit = ta.getDimension(1, textSize_unit);
			textSize_text = ta.getDimension(4, textSize_text);
			textColor = ta.getColor(6, Color.WHITE);
			name = ta.getString(7);
			value = ta.getString(8);
			unit = ta.getString(9);
			status = ta.getString(10);
			date = ta.getString(11);
			time = ta.getString(12);
			compare = ta.getString(13);

			showUnit = ta.getBoolean(14, true);
			showDate = ta.getBoolean(14, true);
			showTime = ta.getBoolean(14, true);

			// Index 17 replaces the inner image loaded above, which stays if it is unset.
			if (ta.hasValue(17)) {
				db_bg_inner = ta.getDrawable(17);
			}

			// Read after the images are loaded but before iv_bg gets its padding below, so an
			// attribute value takes effect.
			margin_forgap = (int) ta.getDimension(5, margin_forgap);

			// No attribute reads may follow once the array is recycled.
			ta.recycle();
		}
		// ||初始化背景图片||
		iv_bg = new ImageView(context);
		iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_bg.setImageDrawable(db_bg_inner);
		iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);
		iv_big_bg = new ImageView(context);
		iv_big_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_big_bg.setImageDrawable(db_bg_outer);
		// ||初始化前景绘制,类似多个TextView显示||

		/* /////////////  UI 布局设置 //////////// */

		rl_foreground_mid = new RelativeLayout(context);
		rl_foreground_mid.setGravity(Gravity.CENTER);

		ll_unit_status = new LinearLayout(context);
		ll_unit_status.setOrientation(LinearLayout.VERTICAL);

		tv_value = new TextView(context);
		tv_value.setText(value);
		tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_value);
		tv_value.setTextColor(textColor);
		tv_value.setIncludeFontPadding(false);
		// This id lets rl_status_unit_lp place the unit and status column to the right of the
		// value.
		tv_value.setId(R.id.myCircleGroup_tv_value);

		tv_unit = new TextView(context);
		tv_unit.setText(unit);
		tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_unit);
		tv_unit.setTextColor(textColor);

		tv_status = new TextView(context);
		tv_status.setText(status);
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_status.setTextColor(textColor);
		LinearLayout.LayoutParams ll_unit_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ll_unit_status.addView(tv_unit, ll_unit_lp);

		LinearLayout.LayoutParams ll_status_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ll_unit_status.addView(tv_status, ll_status_lp);

		RelativeLayout.LayoutParams rl_status_unit_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		rl_status_unit_lp.addRule(RelativeLayout.RIGHT_OF, R.id.myCircleGroup_tv_value);
		rl_status_unit_lp.addRule(RelativeLayout.CENTER_VERTICAL);

		rl_foreground_mid.addView(tv_value);
		rl_foreground_mid.addView(ll_unit_status, rl_status_unit_lp);

		tv_name = new TextView(context);
		tv_name.setText(name);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_name.setTextColor(textColor);

		tv_compare = new TextView(context);
		tv_compare.setText(compare);
		tv_compare.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		// Compare, date and time always use the white_60 colour and ignore textColor.
		tv_compare.setTextColor(this.getResources().getColor(R.color.white_60));

		tv_date = new TextView(context);
		tv_date.setText(date);
		tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_date.setTextColor(this.getResources().getColor(R.color.white_60));

		tv_time = new TextView(context);
		tv_time.setText(time);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_time.setTextColor(this.getResources().getColor(R.color.white_60));

		LinearLayout.LayoutParams tv_fg_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv_fg_lp.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams ll_fg_mid_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll_fg_mid_lp.gravity = Gravity.CENTER;

		ll_foreground = new LinearLayout(context);
		ll_foreground.setGravity(Gravity.CENTER);
		// The 10 px top padding is raw pixels, not converted from dp.
		ll_foreground.setPadding(0, 10, 0, 0);
		ll_foreground.setOrientation(LinearLayout.VERTICAL);

		ll_foreground.addView(tv_name, tv_fg_lp);
		ll_foreground.addView(rl_foreground_mid, ll_fg_mid_lp);
		ll_foreground.addView(tv_compare, tv_fg_lp);
		ll_foreground.addView(tv_date, tv_fg_lp);
		ll_foreground.addView(tv_time, tv_fg_lp);

		// ||添加前景和背景的UI|
		LayoutParams iv_outer_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iv_outer_lp.gravity = Gravity.CENTER;
		LayoutParams iv_inner_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iv_inner_lp.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams ll_fg_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// FrameLayout draws later children on top. This order puts the outer ring at the back, the
		// inner image over it and the texts in front.
		addView(iv_big_bg, iv_outer_lp);
		addView(iv_bg, iv_inner_lp);
		addView(ll_foreground, ll_fg_lp);

		// Applied after the views are added. Each flag can only hide its view at build time.
		if (!showUnit) {
			tv_unit.setVisibility(View.GONE);
		}
		if (!showDate) {
			tv_date.setVisibility(View.GONE);
		}
		if (!showTime) {
			tv_time.setVisibility(View.GONE);
		}

		/* 旋转动画的初始化 */
		aSet = new AnimationSet(false);
		// Pivots at half the width and height of iv_bg and makes one full turn every 1800 ms. It
		// repeats without end until clearAnimation.
		RotateAnimation rAni = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAni.setDuration(1800);
		rAni.setRepeatCount(Animation.INFINITE);
		rAni.setRepeatMode(Animation.RESTART);
		aSet.addAnimation(rAni);
	}

	/**
	 * 动画开始
	 * */
	public void startAnimation() {
		if (!isAnimRunning) {
			isAnimRunning = true;
			iv_bg.startAnimation(aSet);
		}
	}

	/**
	 * 动画停止
	 * */
	public void stopAnimation() {
		if (isAnimRunning) {
			isAnimRunning = false;
			// clearAnimation drops the rotation, so the image draws unrotated again.
			iv_bg.clearAnimation();
		}
	}

	/** 设置值的方法，这些方法就不写注释,方法命名一眼明了 */
	public void setValue(String value) {
		tv_value.setText(value);
	}

	public void setUnit(String unit) {
		tv_unit.setText(unit);
	}

	public void setStatus(String status) {
		tv_status.setText(status);
	}

	/**
	 * Empty or null text hides the date row. Any text shows it, which undoes a hide from showDate.
	 * setUnit has no such step, so a unit hidden by showUnit stays hidden.
	 */
	public void setDate(String date) {
		if (TextUtils.isEmpty(date)) {
			tv_date.setVisibility(View.GONE);
		} else {
			tv_date.setVisibility(View.VISIBLE);
			tv_date.setText(date);
		}
	}

	public void setCompare(String compare) {
		tv_compare.setText(compare);
	}

	public void setTime(String time) {
		if (TextUtils.isEmpty(time)) {
			tv_time.setVisibility(View.GONE);
		} else {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(time);
		}
	}

	public void setName(String name) {
		tv_name.setText(name);
	}

	/**
	 * Replaces the inner image, which is the one that rotates. The padding from margin_forgap
	 * still applies.
	 */
	public void setPicture(Drawable drawable) {
		iv_bg.setImageDrawable(drawable);
	}
}
