/*
 * Builds a circular reading display entirely in code. Two stacked full-size ImageViews draw an
 * outer and an inner ring, and a vertical LinearLayout on top shows a name line, a value with its
 * unit beside it, and a status line. Sizes, colour, texts and the inner drawable come from the
 * MyCircleGroupView styleable attributes when an AttributeSet is given, and from the field
 * defaults otherwise. The setters only change the text of views created during construction.
 * startAnimation spins the inner ring around its centre until stopAnimation clears it, and
 * isAnimRunning keeps a repeated call from restarting the spin.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.UtilsSundry;

public class MyCircleGroupView extends FrameLayout {
	public static String TAG = MyCircleGroupView.class.getSimpleName();
	
	Context mContext;

	LinearLayout ll_foreground;
	ImageView iv_bg;
	ImageView iv_big_bg;
	RelativeLayout rl_foreground_mid;
	TextView tv_name;
	TextView tv_status;
	TextView tv_value;
	TextView tv_unit;
	TextView tv_date;
	TextView tv_time;

	/**
	 * Padding in pixels on all four sides of the inner ring image, which shrinks that ring inside
	 * the outer one; styleable index 5 can override it.
	 */
	private int margin_forgap = 20;

	/**
	 * The textSize_* fields hold the sizes actually applied, in pixels. The defaul_* fields are the
	 * starting numbers in dp; converted, they are also the fallbacks when an XML attribute is absent.
	 */
	float textSize_value = 0;
	float defaul_textSize_value = 40;

	float textSize_unit = 0;
	float defaul_textSize_unit = 10;

	float textSize_text = 0;
	float defaul_textSize_text = 20;

	int textColor = Color.WHITE;

	String name = "weight";
	String value = "80";
	String unit = "kg";
	String status = "stand";

	String date = "2015-11-20";
	String time = "09:58";

	boolean showUnit = true;
	boolean showDate = true;
	boolean showTime = true;
	
	Drawable db_bg_inner;
	Drawable db_bg_outer;

	public MyCircleGroupView(Context context) {
		this(context, null);
	}

	public MyCircleGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain into this one, so init runs exactly once per instance.
	 */
	public MyCircleGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * The order of steps matters: defaults are converted to px first so they can serve as
	 * fallbacks for getDimension, and the child views are created only after the attributes are
	 * read, so they pick up the final values.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext =context;
		textSize_value = UtilsSundry.dip2px(context, defaul_textSize_value);
		textSize_unit = UtilsSundry.dip2px(context, defaul_textSize_unit);
		textSize_text = UtilsSundry.dip2px(context, defaul_textSize_text);
		textColor = Color.WHITE;

		db_bg_inner = context.getResources().getDrawable(
				R.drawable.iv_circle_group_bg_inner);
		db_bg_outer = context.getResources().getDrawable(
				R.drawable.iv_circle_group_bg_outter);

		// With the one-argument constructor attrs is null, so the hardcoded texts and sizes stay
		// as they are.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.MyCircleGroupView);
			textSize_value = ta.getDimension(0, textSize_value);
			textSize_unit = ta.getDimension(
					1,
					textSize_unit);
			textSize_text = ta.getDimension(
					4,
					textSize_text);
			textColor = ta.getColor(
					6, Color.WHITE);

			// Unlike the dimension reads, these string reads pass no fallback:
			// TypedArray.getString yields null for an attribute the XML leaves out, and that null
			// replaces the field default.
			name = ta.getString(7);
			value = ta.getString(8);
			unit = ta.getString(9);
			status = ta.getString(10);

			date = ta.getString(11);
			time = ta.getString(12);

			showUnit = ta.getBoolean(14, true);
			showDate = ta.getBoolean(14, true);
			showTime = ta.getBoolean(14, true);

			// This replaces the inner drawable loaded above, which stays if the attribute is absent.
			if (ta.hasValue(17)) {
				db_bg_inner = ta.getDrawable(17);
			}
			
			// getDimension returns pixels as a float, and the cast truncates it; this must be read
			// before iv_bg is padded further down.
			margin_forgap = (int) ta.getDimension(5, margin_forgap);

			// recycle hands the TypedArray back to the framework, so no reads may follow it.
			ta.recycle();
		} 

		iv_bg = new ImageView(context);
		iv_bg.setScaleType(ScaleType.FIT_XY);
		iv_bg.setImageDrawable(db_bg_inner);
		// With FIT_XY the drawable is stretched into the area inside the padding, so on a 300 px
		// view with the default 20 px the inner ring is drawn 260 px across.
		iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);
		
		iv_big_bg = new ImageView(context);
		iv_big_bg.setScaleType(ScaleType.FIT_XY);
		iv_big_bg.setImageDrawable(db_bg_outer);
		
		rl_foreground_mid = new RelativeLayout(context);
		rl_foreground_mid.setGravity(Gravity.CENTER);
		
		tv_value = new TextView(context);
		tv_value.setText(value);
		tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_value);
		tv_value.setTextColor(textColor);
		// The id lets the RIGHT_OF rule on tv_unit's layout params find this view inside
		// rl_foreground_mid.
		tv_value.setId(R.id.myCircleGroup_tv_value);
		
		tv_unit = new TextView(context);
		tv_unit.setText(unit);
		tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_unit);
		tv_unit.setTextColor(textColor);
		
		RelativeLayout.LayoutParams rl_tv_unit_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tv_unit_lp.addRule(RelativeLayout.RIGHT_OF, R.id.myCircleGroup_tv_value);
		// CENTER_VERTICAL centres the smaller unit text within the height of the relative layout,
		// which wraps the taller value text.
		rl_tv_unit_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		rl_foreground_mid.addView(tv_value);
		rl_foreground_mid.addView(tv_unit, rl_tv_unit_lp);
		
		tv_name = new TextView(context);
		tv_name.setText(name);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_name.setTextColor(textColor);

		tv_status = new TextView(context);
		tv_status.setText(status);
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_status.setTextColor(textColor);

		tv_date = new TextView(context);
		tv_date.setText(date);
		tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_date.setTextColor(getResources().getColor(R.color.white_60));

		tv_time = new TextView(context);
		tv_time.setText(time);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
		tv_time.setTextColor(getResources().getColor(R.color.white_60));

		LinearLayout.LayoutParams tv_fg_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_fg_lp.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams ll_fg_mid_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_fg_mid_lp.gravity = Gravity.CENTER;

		ll_foreground = new LinearLayout(context);
		ll_foreground.setGravity(Gravity.CENTER);
		// The 10 here is raw pixels, not dp, so the gap varies with screen density.
		ll_foreground.setPadding(0, 10, 0, 0);
		ll_foreground.setOrientation(LinearLayout.VERTICAL);
		
		

		ll_foreground.addView(tv_name, tv_fg_lp);
		ll_foreground.addView(rl_foreground_mid, ll_fg_mid_lp);
		ll_foreground.addView(tv_status, tv_fg_lp);
		
		FrameLayout.LayoutParams iv_outer_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iv_outer_lp.gravity = Gravity.CENTER ;
		
		FrameLayout.LayoutParams iv_inner_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iv_inner_lp.gravity = Gravity.CENTER ;
		
		LinearLayout.LayoutParams ll_fg_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// In a FrameLayout the order of addView sets the drawing order: the outer ring at the
		// back, the inner ring over it, and the text layer on top.
		addView(iv_big_bg,iv_outer_lp);
		addView(iv_bg,iv_inner_lp);
		addView(ll_foreground, ll_fg_lp);

		if (!showUnit)
			tv_unit.setVisibility(View.GONE);
		if (!showDate)
			tv_unit.setVisibility(View.GONE);
		if (!showTime)
			tv_unit.setVisibility(View.GONE);
		

		// Only one animation is in the set: a full turn pivoting at half the view's own width and
		// height, so it turns about its centre, taking 1800 ms per turn and restarting from 0°
		// without end.
		aSet = new AnimationSet(false);
		
		RotateAnimation rAni = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rAni.setDuration(1800);
		rAni.setRepeatCount(Animation.INFINITE);
		rAni.setRepeatMode(Animation.RESTART);
		aSet.addAnimation(rAni);
	}
	
	
	

	/**
	 * Each setter writes straight to a view created in init, replacing any text that came from
	 * attributes.
	 */
	public void setValue(String shuju) {
		tv_value.setText(shuju);
	}

	public void setUnit(String dan_wei) {
		tv_unit.setText(dan_wei);
	}

	public void setStatus(String status) {
		tv_status.setText(status);
	}

	public void setDate(String shijian_date) {
		tv_date.setText(shijian_date);
	}

	public void setTime(String shijian_time) {
		tv_time.setText(shijian_time);
	}
	public void setName(String  name) {
		tv_name.setText(name);
	}
	
	

	AnimationSet aSet = null; // 动画设置	
	private boolean isAnimRunning = false ;
	
	
	/**
	 * Only the inner ring rotates. The flag makes a second call a no-op while the spin runs, so
	 * the ring does not jump back to 0°.
	 */
	public void startAnimation() {
		if( ! isAnimRunning){
			isAnimRunning = true ;
			iv_bg.startAnimation(aSet);
		}
	}
	
	/**
	 * clearAnimation drops the rotation, and the image returns to its unrotated pose.
	 */
	public void stopAnimation() {		
		if( isAnimRunning){
			isAnimRunning = false ;
			iv_bg.clearAnimation();
		}
	}
}
