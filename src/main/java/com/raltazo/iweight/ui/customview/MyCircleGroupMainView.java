/*
 * Draws a circular readout: an outer and an inner ring image stacked in a frame, with a vertical
 * column of text on top. The column holds a name, a value with its unit and status beside it, a
 * comparison line, a date and a time. init builds every child view in code from defaults, which
 * attributes of the MyCircleGroupView styleable can override. Setters later change single texts or
 * the inner image. startAnimation and stopAnimation spin the inner ring, and a flag keeps either
 * call from acting twice in a row.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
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

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

public class MyCircleGroupMainView extends FrameLayout {

    public static String TAG = "MyCircleGroupView";
    /**
     * Padding in pixels between the inner ring image and the frame edge; an XML value replaces it.
     */
    private int margin_forgap = 20;
    /**
     * The default sizes are in dp and are converted to pixels in init, which overwrites the zero
     * fields before any view uses them.
     */
    float textSize_value = 0;
    float defaul_textSize_value = 40;
    float textSize_unit = 0;
    float defaul_textSize_unit = 10;
    float textSize_text = 0;
    float defaul_textSize_text = 20;
    int textColor = -1;
    /**
     * Texts shown when the view is created without XML attributes.
     */
    String name = "weight";
    String value = "80";
    String unit = "kg";
    String status = "stand";
    String date = "2015-11-20";
    String time = "09:58";
    String compare = "15天前称重";
    boolean showUnit = true;
    boolean showDate = true;
    boolean showTime = true;
    Drawable db_bg_inner;
    Drawable db_bg_outer;
    ImageView iv_bg;
    ImageView iv_big_bg;
    TextView tv_date;
    TextView tv_time;
    LinearLayout ll_unit_status;
    LinearLayout ll_foreground;
    RelativeLayout rl_foreground_mid;
    TextView tv_value;
    TextView tv_unit;
    TextView tv_status;
    TextView tv_name;
    TextView tv_compare;
    Context mContext;
    /**
     * Built once in init and reused by each startAnimation call.
     */
    AnimationSet aSet = null;
    /**
     * Guards start and stop so a repeated call does nothing.
     */
    private boolean isAnimRunning = false;

    public MyCircleGroupMainView(Context context) {
        this(context, null);
    }

    public MyCircleGroupMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleGroupMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Sizes are stored in pixels, which is why the text views later set their sizes with
        // COMPLEX_UNIT_PX.
        textSize_value = UtilsSundry.dip2px(mContext, defaul_textSize_value);
        textSize_unit = UtilsSundry.dip2px(mContext, defaul_textSize_unit);
        textSize_text = UtilsSundry.dip2px(mContext, defaul_textSize_text);
        textColor = Color.WHITE;
        db_bg_inner = mContext.getResources().getDrawable(R.mipmap.iv_circle_group_bg_inner);
        db_bg_outer = mContext.getResources().getDrawable(R.mipmap.iv_circle_group_bg_outter);

        if (attrs != null) {
            // Values from XML override the defaults computed above; the array is recycled once all
            // values are read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyCircleGroupView);

            textSize_value = ta.getDimension(R.styleable.MyCircleGroupView_mg_valueSizeText, textSize_value);
            textSize_unit = ta.getDimension(R.styleable.MyCircleGroupView_mg_unitSizeText, textSize_unit);
            textSize_text = ta.getDimension(R.styleable.MyCircleGroupView_mg_defaulSizeText, textSize_text);
            textColor = ta.getColor(R.styleable.MyCircleGroupView_mg_textColor, //
                    Color.WHITE);
            name = ta.getString(R.styleable.MyCircleGroupView_mg_name);
            value = ta.getString(R.styleable.MyCircleGroupView_mg_value);
            unit = ta.getString(R.styleable.MyCircleGroupView_mg_unit);
            status = ta.getString(R.styleable.MyCircleGroupView_mg_status);
            date = ta.getString(R.styleable.MyCircleGroupView_mg_date);
            time = ta.getString(R.styleable.MyCircleGroupView_mg_time);
            compare = ta.getString(R.styleable.MyCircleGroupView_mg_compare);

            showUnit = ta.getBoolean(R.styleable.MyCircleGroupView_mg_showUnit, true);
            showDate = ta.getBoolean(R.styleable.MyCircleGroupView_mg_showUnit, true);
            showTime = ta.getBoolean(R.styleable.MyCircleGroupView_mg_showUnit, true);

            // Only the inner drawable can be replaced from XML; the outer ring always uses its
            // default image.
            if (ta.hasValue(R.styleable.MyCircleGroupView_mg_backroundDrawable)) {
                db_bg_inner = ta.getDrawable(R.styleable.MyCircleGroupView_mg_backroundDrawable);
            }
            // getDimension returns pixels as a float, and the cast truncates it, so 20.7 becomes
            // 20.
            margin_forgap = (int) ta.getDimension(R.styleable.MyCircleGroupView_mg_forgroundMargin, margin_forgap);
            ta.recycle();
        }

        iv_bg = new ImageView(mContext);
        iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_bg.setImageDrawable(db_bg_inner);
        // The padding shrinks the inner ring inside the frame so the outer ring shows around it.
        iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);

        iv_big_bg = new ImageView(mContext);
        iv_big_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_big_bg.setImageDrawable(db_bg_outer);


        rl_foreground_mid = new RelativeLayout(mContext);
        rl_foreground_mid.setGravity(Gravity.CENTER);
        ll_unit_status = new LinearLayout(mContext);
        ll_unit_status.setOrientation(LinearLayout.VERTICAL);

        tv_value = new TextView(mContext);
        tv_value.setText(value);
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_value);
        tv_value.setTextColor(textColor);
        tv_value.setIncludeFontPadding(false);
        // The id is what the RIGHT_OF rule below uses to place the unit and status column to the
        // right of the value.
        tv_value.setId(R.id.myCircleGroup_tv_value);

        tv_unit = new TextView(mContext);
        tv_unit.setText(unit);
        tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_unit);
        tv_unit.setTextColor(textColor);

        tv_status = new TextView(mContext);
        tv_status.setText(status);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_status.setTextColor(textColor);


        LinearLayout.LayoutParams rllayoutparams_unitand_status = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        /*将单位和 状态 装入线性布局*/
        ll_unit_status.addView(tv_unit, rllayoutparams_unitand_status);

        LinearLayout.LayoutParams rllayoutparams_unitand_status2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ll_unit_status.addView(tv_status, rllayoutparams_unitand_status2);

        RelativeLayout.LayoutParams rlayoutParams_all = new RelativeLayout.LayoutParams(//
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlayoutParams_all.addRule(RelativeLayout.RIGHT_OF, R.id.myCircleGroup_tv_value);
        // Centers the unit and status column vertically against the value text.
        rlayoutParams_all.addRule(RelativeLayout.CENTER_VERTICAL);

        /*将数值与单位、状态装入相对布局*/
        rl_foreground_mid.addView(tv_value);
        rl_foreground_mid.addView(ll_unit_status, rlayoutParams_all);


        tv_name = new TextView(mContext);
        tv_name.setText(name);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_name.setTextColor(textColor);

        tv_compare = new TextView(mContext);
        tv_compare.setText(compare);
        tv_compare.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_compare.setTextColor(getResources().getColor(R.color.white_60));

        tv_date = new TextView(mContext);
        tv_date.setText(date);
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_date.setTextColor(getResources().getColor(R.color.white_60));

        tv_time = new TextView(mContext);
        tv_time.setText(time);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_time.setTextColor(getResources().getColor(R.color.white_60));

        LinearLayout.LayoutParams llayoutParams_all = new LinearLayout.LayoutParams(//
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llayoutParams_all.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams llayoutParams_trl = new LinearLayout.LayoutParams(//
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llayoutParams_trl.gravity = Gravity.CENTER;

        ll_foreground = new LinearLayout(mContext);
        ll_foreground.setGravity(Gravity.CENTER);
        // The 10 here is raw pixels, not converted from dp.
        ll_foreground.setPadding(0, 10, 0, 0);

        ll_foreground.setOrientation(LinearLayout.VERTICAL);

        ll_foreground.addView(tv_name, llayoutParams_all);
        ll_foreground.addView(rl_foreground_mid, llayoutParams_trl);

        ll_foreground.addView(tv_compare, llayoutParams_all);
        ll_foreground.addView(tv_date, llayoutParams_all);
        ll_foreground.addView(tv_time, llayoutParams_all);


        LayoutParams flayoutParams_bigLay = new LayoutParams(//
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flayoutParams_bigLay.gravity = Gravity.CENTER;

        LayoutParams flayoutParams_bg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flayoutParams_bg.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams llayoutParams_fore = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        // Adding order sets the stacking: the outer ring is at the back, the inner ring over it,
        // and the text column on top.
        this.addView(iv_big_bg, flayoutParams_bigLay);
        this.addView(iv_bg, flayoutParams_bg);
        this.addView(ll_foreground, llayoutParams_fore);

        // Hiding happens after the views are added, so a hidden line takes no space in the column.
        if (!showUnit) {
            tv_unit.setVisibility(View.GONE);
        }
        if (!showDate) {
            tv_date.setVisibility(View.GONE);
        }
        if (!showTime) {
            tv_time.setVisibility(View.GONE);
        }


        // Makes one full turn about the image's center every 1800 ms and restarts without end. The
        // false argument lets the rotation keep its own interpolator.
        aSet = new AnimationSet(false);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1800);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        aSet.addAnimation(rotateAnimation);
    }

    public void startAnimation() {
        if (!isAnimRunning) {
            isAnimRunning = true;
            // Only the inner ring rotates; the outer ring and the text stay still.
            iv_bg.startAnimation(aSet);
        }
    }

    public void stopAnimation() {
        if (isAnimRunning) {
            isAnimRunning = false;
            iv_bg.clearAnimation();
        }
    }

    public void setValue(String newValue) {
        tv_value.setText(newValue);
    }

    public void setUnit(String newUnit) {
        tv_unit.setText(newUnit);
    }

    public void setStatus(String newStatus) {
        tv_status.setText(newStatus);
    }

    /**
     * A null or empty date hides the line, and a later non-empty date shows it again. The plain
     * setters such as setValue never change visibility.
     */
    public void setDate(String newDate) {
        if (TextUtils.isEmpty(newDate)) {
            tv_date.setVisibility(View.GONE);
        } else {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(newDate);
        }
    }

    public void setCompare(String newCompare) {
        tv_compare.setText(newCompare);
    }

    public void setTime(String newTime) {
        if (TextUtils.isEmpty(newTime)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(newTime);
        }
    }

    public void setName(String newName) {
        tv_name.setText(newName);
    }

    /**
     * The inner ring image fills to the edge with no padding, and the search image gets the margin
     * padding on each side. Any other resource keeps whatever padding was last set.
     */
    public void setPicture(@DrawableRes int newResource) {
        if (newResource == R.mipmap.iv_circle_group_bg_inner) {
            iv_bg.setPadding(0, 0, 0, 0);
        } else if (newResource == R.mipmap.iv_circle_group_bg_search) {
            iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);
        }
        iv_bg.setImageDrawable(getResources().getDrawable(newResource));
    }

}
