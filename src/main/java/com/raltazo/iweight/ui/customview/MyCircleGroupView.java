/*
 * Builds a round weight display in code: two stretched ring images stacked under a centred text
 * column of name, value with its unit beside it, and status, all inside this FrameLayout. Text
 * sizes, colour, strings and the inner ring drawable come from XML attributes when they are given,
 * otherwise from the field defaults. The inner ring can be spun in place with startAnimation and
 * halted with stopAnimation, which share the isAnimRunning flag. The setters only change the text
 * of views built in init, so they work only after construction.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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

/**
 * 自定义布局，主页体重展示
 */
public class MyCircleGroupView extends FrameLayout {
    public static String TAG = "MyCircleGroupView";


    Context mContext;
    TextView tv_value;
    TextView tv_unit;

    TextView tv_name;
    TextView tv_status;
    TextView tv_date;
    TextView tv_time;

    LinearLayout ll_foreground;
    RelativeLayout rl_foreground_mid;

    Drawable db_bg_outer,db_bg_inner;
    ImageView iv_bg,iv_big_bg;

    /**
     * Inset in pixels, since setPadding takes pixels, applied to every side of the inner ring
     * image; with the default 20 on a 300-pixel-wide view the inner ring is stretched into 260
     * pixels, leaving the outer ring visible around it.
     */
    private int margin_forgap = 20;
    //text sizes
    float textSize_value = 0;
    /**
     * Design sizes; init passes them through UtilsSundry.dip2px into the working sizes, which are
     * then applied to the TextViews as raw pixels (COMPLEX_UNIT_PX).
     */
    float defaul_textSize_value = 40;

    float textSize_unit = 0;
    float defaul_textSize_unit = 10;

    float textSize_text = 0;
    float defaul_textSize_text = 20;

    int textColor = Color.WHITE;

    /**
     * These defaults apply only when the view is built without attributes; when attrs is supplied,
     * init overwrites each with the attribute string, which is null for an attribute left unset.
     */
    String name = "weight";
    String value = "80";
    String unit = "kg";
    String status = "stand";
    String date = "2015-11-20";
    String time = "09:58";

    boolean showUnit = true;
    boolean showDate = true;
    boolean showTime = true;


    /**
     * Built once in init and reused by every startAnimation call.
     */
    AnimationSet aSet = null;

    /**
     * Guards startAnimation and stopAnimation so a repeated call does nothing: starting twice does
     * not restart the spin, and stopping an idle view clears nothing.
     */
    private boolean isAnimRunning = false;

    public MyCircleGroupView(Context context) {
        this(context, null);
    }

    public MyCircleGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Order matters: defaults are set first, then overridden from the TypedArray, and only then
     * are the child views created from the final values, so changing a field after this returns
     * does not change what the views show.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        //先设置默认值
        textSize_value = UtilsSundry.dip2px(context, defaul_textSize_value);
        textSize_unit = UtilsSundry.dip2px(context, defaul_textSize_unit);
        textSize_text = UtilsSundry.dip2px(context, defaul_textSize_text);
        textColor = Color.WHITE;

        db_bg_inner = context.getResources().getDrawable(R.mipmap.iv_circle_group_bg_inner);
        db_bg_outer = context.getResources().getDrawable(R.mipmap.iv_circle_group_bg_outter);

        if (attrs != null) {
            // Attributes are read by their position in the styleable array, so each number must
            // match that attribute's index in R.styleable.MyCircleGroupView.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCircleGroupView);
            textSize_value = a.getDimension(14, textSize_value);
            textSize_unit = a.getDimension(13, textSize_unit);
            textSize_text = a.getDimension(11, textSize_text);
            textColor = a.getColor(9, Color.WHITE);

            name = a.getString(4);
            value = a.getString(17);
            unit = a.getString(16);
            status = a.getString(8);
            date = a.getString(1);
            time = a.getString(15);
            showUnit = a.getBoolean(7, true);
            showDate = a.getBoolean(7, true);
            showTime = a.getBoolean(7, true);

            // This attribute replaces the inner ring drawable loaded above, which stays if it is unset.
            if (a.hasValue(2)) {
                db_bg_inner = a.getDrawable(2);
            }
            margin_forgap = (int) a.getDimension(3,margin_forgap);
            // Recycling hands the TypedArray back for reuse, so it must come after the last read.
            a.recycle();
        }


        iv_bg = new ImageView(mContext);
        iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_bg.setImageDrawable(db_bg_inner);
        iv_bg.setPadding(margin_forgap, margin_forgap, margin_forgap, margin_forgap);

        iv_big_bg = new ImageView(mContext);
        iv_big_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_big_bg.setImageDrawable(db_bg_outer);

        rl_foreground_mid = new RelativeLayout(mContext);
        rl_foreground_mid.setGravity(Gravity.CENTER);

        tv_value = new TextView(mContext);

        tv_value.setText(value);
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_value);
        tv_value.setTextColor(textColor);
        // The id is what the unit's RIGHT_OF rule refers to; without it the unit would not be
        // placed beside the value.
        tv_value.setId(R.id.myCircleGroup_tv_value);
        tv_unit = new TextView(mContext);
        tv_unit.setText(unit);
        tv_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_unit);
        tv_unit.setTextColor(textColor);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.RIGHT_OF, R.id.myCircleGroup_tv_value);
        // Centres the unit vertically within the row it shares with the value.
        layout.addRule(RelativeLayout.CENTER_VERTICAL);

        rl_foreground_mid.addView(tv_value);
        rl_foreground_mid.addView(tv_unit, layout);

        tv_name = new TextView(mContext);

        tv_name.setText(name);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_name.setTextColor(textColor);

        tv_status = new TextView(mContext);
        tv_status.setText(status);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_status.setTextColor(textColor);

        tv_date = new TextView(mContext);
        tv_date.setText(date);
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_date.setTextColor(getResources().getColor(R.color.white_60));

        tv_time = new TextView(mContext);
        tv_time.setText(time);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_text);
        tv_time.setTextColor(getResources().getColor(R.color.white_60));

        // Shared by the name and status rows: both wrap their text and are centred horizontally in
        // the vertical column.
        LinearLayout.LayoutParams lvvvvv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lvvvvv.gravity = Gravity.CENTER;


        // The value row spans the column's full width so its own CENTER gravity can centre the
        // value-and-unit pair.
        LinearLayout.LayoutParams vvvv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vvvv.gravity = Gravity.CENTER;


        ll_foreground = new LinearLayout(mContext);
        ll_foreground.setGravity(Gravity.CENTER);

        ll_foreground.setPadding(0, 10, 0, 0);

        ll_foreground.setOrientation(LinearLayout.VERTICAL);
        ll_foreground.addView(tv_name, lvvvvv);
        ll_foreground.addView(rl_foreground_mid, vvvv);

        ll_foreground.addView(tv_status, lvvvvv);

        LayoutParams ddd = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ddd.gravity = Gravity.CENTER;

        LayoutParams dddd = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dddd.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams dddddd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        // Children are drawn in the order added, so the outer ring lies at the bottom, the padded
        // inner ring over it, and the text column on top.
        addView(iv_big_bg, ddd);
        addView(iv_bg, dddd);
        addView(ll_foreground, dddddd);
        if (!showUnit) {
            tv_unit.setVisibility(GONE);
        }

        if (!showDate) {
            tv_unit.setVisibility(GONE);
        }
        if (!showTime) {
            tv_unit.setVisibility(GONE);
        }

        // A set holding one rotation: a full turn about the view's own centre every 1800 ms,
        // restarting without end, so the inner ring keeps spinning until stopAnimation clears it.
        aSet = new AnimationSet(false);
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        ra.setDuration(1800);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setRepeatMode(Animation.RESTART);
        aSet.addAnimation(ra);


    }

    /**
     * An overload with no arguments, separate from View.startAnimation(Animation); it animates
     * only the inner ring image, not the whole group.
     */
    public void startAnimation() {
        if (!isAnimRunning) {
            isAnimRunning = true;
            iv_bg.startAnimation(aSet);
        }
    }

    /**
     * clearAnimation removes the rotation, so the inner ring is drawn unrotated again.
     */
    public void stopAnimation() {
        if (isAnimRunning) {
            isAnimRunning = false;
            iv_bg.clearAnimation();
        }
    }

    /**
     * Each setter changes only the displayed text; the matching string fields keep the values they
     * had after init.
     */
    public void setValue(String value) {
        tv_value.setText(value);
    }

    public void setUnit(String unit) {
        tv_unit.setText(unit);
    }

    public void setStatus(String status) {
        tv_status.setText(status);
    }

    public void setDate(String date) {
        tv_date.setText(date);
    }

    public void setTime(String time) {
        tv_time.setText(time);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }


}
